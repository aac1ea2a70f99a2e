// Stand-in for the Kotlin standard library's intrinsics: null-safe equals.
package a5

object i_2 {
    @JvmStatic
    fun a(x: Any?, y: Any?): Boolean = x == y
}
