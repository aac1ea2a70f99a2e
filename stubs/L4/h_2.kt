// Stand-in for the Kotlin standard library's Pair.
package L4

class h_2<A, B>(@JvmField val first: A, @JvmField val second: B)
