// Stand-in for the sessions library's provider interfaces.
package sessionsinject

import inject.ValueProvider

interface SessionsFactory {
    fun get(): Any
}

fun interface SessionsProvider<T> : ValueProvider<T>
