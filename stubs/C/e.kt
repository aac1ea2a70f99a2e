// Stand-in for the Kotlin standard library's string concatenation.
package C

object e {
    @JvmStatic
    fun k(a: String?, b: String?, c: String?): String = a + b + c
}
