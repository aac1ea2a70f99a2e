/*
 * Runs one of two MainActivity actions as a Runnable, chosen by kind when it runs.
 */
package app.platform

import com.lorbevo.app.MainActivity

/** Kind 3 re-applies the full-screen layout; kind 4 removes the rotation cover. */
class ActivityRunnable(val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 3 or 4 does nothing.
        when (kind) {
            3 -> activity.applyFullscreenLayout()
            4 -> activity.removeOverlay()
        }
    }
}
