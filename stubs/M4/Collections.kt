// Stand-in for the Kotlin standard library's list and map builders.
package M4

import L4.h_2

object l_2 {
    @JvmStatic
    fun <T> d(array: Array<out T>): List<T> = array.asList()
}

object v_2 {
    @JvmStatic
    fun f(vararg pairs: h_2<*, *>): Map<Any?, Any?> = pairs.associate { it.first to it.second }
}
