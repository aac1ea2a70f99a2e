package app.core

object StringUtil {
    fun concat(a: String, b: String): String = a + b
}
