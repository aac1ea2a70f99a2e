// Stand-in for the Flutter engine's Android host: the activity (d_2), the Flutter view (q_2) and
// its render surface (m_2). No engine runs; the messenger stands in for the Dart side.
package m4

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import x4.DartMessenger

open class d_2 : Activity() {
    lateinit var messenger: DartMessenger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flutterView = q_2(this)
        flutterView.addView(m_2(this))
        setContentView(flutterView)
        messenger = DartMessenger()
        configureFlutterEngine(messenger)
    }

    /** Called once the engine's messenger exists, to register the app's channels. */
    open fun configureFlutterEngine(messenger: DartMessenger) {}
}

class q_2(context: Context) : FrameLayout(context)

class m_2(context: Context) : View(context)
