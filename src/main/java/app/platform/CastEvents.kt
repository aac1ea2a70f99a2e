/*
 * Holds the Dart event sink that subclasses set and clear. send posts each event to that sink on
 * the main looper.
 */
package app.platform

import android.os.Handler
import android.os.Looper
import streams.EventSink

/** Carries the Dart side's cast event sink; events reach it on the main thread. */
abstract class CastEvents {
    var eventSink: EventSink? = null

    companion object {
        @JvmStatic
        fun send(listener: CastEvents, event: Map<*, *>) {
            // The sink is read when the posted task runs, not when send is called, so the event is
            // dropped if a cancel has nulled the sink in between.
            Handler(Looper.getMainLooper()).post { listener.eventSink?.success(event) }
        }
    }
}
