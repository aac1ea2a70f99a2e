// Stand-in for a cold flow: each l(collector) runs the flow again and emits its values there.
package p5

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class h_2(private val flow: Flow<Any?>) {
    suspend fun l(collector: FlowCollector<Any?>) = flow.collect(collector)
}
