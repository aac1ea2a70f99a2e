// Stand-in for Flutter's method channel API (channel p_2, handler n_2, call m_2, reply o_2) and
// for the engine's messenger, which plays the Dart side: it keeps each channel's handler by name.
package x4

import streams.EventLog
import streams.StreamHandler

fun interface n_2 {
    fun onMethodCall(call: m_2, result: o_2)
}

interface o_2 {
    fun a(value: Any?)
    fun b()
    fun c(code: String, message: String?, details: Any?)
}

class m_2(@JvmField val a: String, @JvmField val arguments: Any?) {
    /**
     * Arguments that are not a Map give null here, unlike Flutter's MethodCall.argument, which
     * reads a JSONObject and throws ClassCastException on anything else.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

class p_2(private val messenger: DartMessenger, private val name: String) {
    fun b(handler: n_2?) = messenger.setMethodHandler(name, handler)
}

class DartMessenger {
    private val methodHandlers = HashMap<String, n_2>()
    private val streamHandlers = HashMap<String, StreamHandler>()

    fun setMethodHandler(channel: String, handler: n_2?) {
        if (handler == null) methodHandlers.remove(channel) else methodHandlers[channel] = handler
    }

    fun setStreamHandler(channel: String, handler: StreamHandler?) {
        if (handler == null) streamHandlers.remove(channel) else streamHandlers[channel] = handler
    }

    /** Calls a method as the Dart side does; a channel without a handler answers not-implemented. */
    fun invoke(channel: String, method: String, arguments: Any? = null): w4.m_2 {
        val reply = w4.m_2()
        val handler = methodHandlers[channel]
        // A handler's exception escapes invoke here, while Flutter's method channel catches a
        // RuntimeException and answers Dart with an error reply.
        if (handler == null) reply.b() else handler.onMethodCall(m_2(method, arguments), reply)
        return reply
    }

    /** Listens on an event channel; null when the channel has no stream handler. */
    fun listen(channel: String, arguments: Any? = null): EventLog? {
        val handler = streamHandlers[channel] ?: return null
        return EventLog().also { handler.onListen(arguments, it) }
    }

    fun cancel(channel: String) {
        streamHandlers[channel]?.onCancel()
    }
}
