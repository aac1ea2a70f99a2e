// Stand-in for the terminal consumer of a flow's values.
package t0

fun interface a_2 {
    fun accept(value: Any?)
}
