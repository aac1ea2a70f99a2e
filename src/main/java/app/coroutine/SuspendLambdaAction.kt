package app.coroutine

import A0.z_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Each invoke builds a new collector over terminal, so factory runs again on every call.
 */
class SuspendLambdaAction(
    val factory: Flow<Any?>,
    val terminal: t0.a_2,
) {
    // Hands a collector bound to terminal to factory and waits for it to finish
    suspend operator fun invoke(scope: CoroutineScope) {
        factory.collect(z_2(4, terminal))
    }
}
