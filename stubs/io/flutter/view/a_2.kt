// Stand-in for Flutter's window helper that lays the app out edge to edge.
package io.flutter.view

import android.view.Window

object a_2 {
    @JvmStatic
    fun m(window: Window) {
        window.setDecorFitsSystemWindows(false)
    }
}
