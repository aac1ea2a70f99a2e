// Stand-in for a flow collector that hands each value on to its terminal consumer.
package A0

import kotlinx.coroutines.flow.FlowCollector

class z_2(val kind: Int, val terminal: t0.a_2) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = terminal.accept(value)
}
