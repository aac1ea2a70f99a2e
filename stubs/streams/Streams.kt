// Stand-in for Flutter's event channel stream handler and event sink; EventLog is the Dart side's
// sink, keeping every event it is sent.
package streams

interface StreamHandler {
    fun onListen(arguments: Any?, events: EventSink?)
    fun onCancel()
}

/**
 * This sink has only success, unlike Flutter's EventSink, which also has error and endOfStream.
 */
fun interface EventSink {
    fun success(event: Any?)
}

class EventLog : EventSink {
    val events = ArrayList<Any?>()

    override fun success(event: Any?) {
        events.add(event)
    }
}
