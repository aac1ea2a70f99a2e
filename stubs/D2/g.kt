// Stand-in for the dependency-injection runtime's lazy provider: made once, on first use.
package D2

class g(factory: () -> Any) {
    private val value by lazy(factory)

    fun n(): Any = value
}
