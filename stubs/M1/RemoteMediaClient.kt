// Stand-in for the Google Cast remote media client (h_2) and its callback base (g). The receiver
// side sets the media status with setStatus, which tells the callbacks.
package M1

import K1.q_2
import java.util.concurrent.CopyOnWriteArrayList

abstract class g {
    /** The media status was updated. */
    open fun e() {}
}

class h_2 {
    private var status: q_2? = null
    private val callbacks = CopyOnWriteArrayList<g>()

    fun d(): q_2? = status

    fun registerCallback(callback: g) {
        callbacks.add(callback)
    }

    fun setStatus(status: q_2) {
        this.status = status
        callbacks.forEach { it.e() }
    }
}
