// Stand-in for Flutter's reply (m_2), which keeps what was answered, and its event channel (o_2).
package w4

import streams.StreamHandler
import x4.DartMessenger
import x4.o_2

class m_2 : o_2 {
    var replied = false
    var value: Any? = null
    var notImplemented = false
    var errorCode: String? = null
    var errorMessage: String? = null

    private fun submit() {
        check(!replied) { "Reply already submitted" }
        replied = true
    }

    override fun a(value: Any?) {
        submit()
        this.value = value
    }

    override fun b() {
        submit()
        notImplemented = true
    }

    /**
     * The details argument is dropped here, while Flutter's Result.error sends it to Dart together
     * with the code and message.
     */
    override fun c(code: String, message: String?, details: Any?) {
        submit()
        errorCode = code
        errorMessage = message
    }
}

class o_2(private val messenger: DartMessenger, private val name: String) {
    fun d(handler: StreamHandler?) = messenger.setStreamHandler(name, handler)
}
