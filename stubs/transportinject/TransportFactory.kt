// Stand-in for the event transport runtime's provider interface.
package transportinject

interface TransportFactory {
    fun get(): Any
}
