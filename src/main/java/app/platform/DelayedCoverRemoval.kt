/*
 * Runs after a delay and removes the rotation cover only if the activity's removalCount still
 * equals the count captured when this runnable was made.
 */
package app.platform

import com.lorbevo.app.MainActivity

/** A hold's delayed removal of the rotation cover: skipped once a later hold or release counted. */
class DelayedCoverRemoval(val count: Int, val activity: MainActivity) : Runnable {
    override fun run() {
        if (activity.removalCount == count) activity.removeOverlay()
    }
}
