// Stand-in for the sessions library's provider of a fixed instance.
package sessionsdi

import inject.ValueProvider

class InstanceProvider<T>(@JvmField val instance: T) : ValueProvider<T> {
    override fun get() = instance
}
