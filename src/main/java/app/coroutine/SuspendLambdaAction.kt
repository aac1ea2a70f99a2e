package app.coroutine

import A0.z_2
import m5.w_2
import p5.h_2

/**
 * Each invoke builds a new collector over terminal, so factory runs again on every call.
 */
class SuspendLambdaAction(
    val factory: h_2,
    val terminal: t0.a_2,
) {
    // Hands a collector bound to terminal to factory and waits for it to finish
    suspend operator fun invoke(scope: w_2) {
        factory.l(z_2(4, terminal))
    }
}
