package E

import com.lorbevo.app.MainActivity

/** A hold's delayed removal of the rotation cover: skipped once a later hold or release counted. */
class c_2(val count: Int, val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        if (activity.removalCount == count) activity.removeOverlay()
    }
}
