// Stand-in for the Kotlin standard library's text functions.
package j5

object d_2 {
    @JvmStatic
    fun g(text: CharSequence, part: CharSequence, ignoreCase: Boolean): Boolean = text.contains(part, ignoreCase)

    @JvmStatic
    fun p(text: CharSequence): CharSequence = text.trim()

    @JvmStatic
    fun l(text: CharSequence): Boolean = text.isBlank()
}
