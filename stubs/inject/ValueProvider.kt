// Stand-in for the injection runtime's value provider.
package inject

fun interface ValueProvider<T> {
    fun get(): T
}
