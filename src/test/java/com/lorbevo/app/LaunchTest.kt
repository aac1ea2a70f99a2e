/*
 * Launches MainActivity directly, without startApp's feature setup, and checks the window setup,
 * the content view and the getWindowSize reply on the device_info channel.
 */
package com.lorbevo.app

import android.R
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.ViewGroup
import m4.q_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app: MainActivity under Robolectric, answering the Dart side through its messenger. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun startsAndAnswersGetWindowSize() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val content = activity.findViewById<ViewGroup>(R.id.content)!!
        assertTrue(content.getChildAt(0) is q_2)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(Color.parseColor("#070B10"), activity.window.navigationBarColor)

        // The value is read straight after invoke, without idling the looper, so getWindowSize
        // must answer synchronously, unlike the integrity channel.
        val reply = activity.messenger.invoke("com.lorbevo.app/device_info", "getWindowSize")
        val size = reply.value as Map<*, *>
        // Exactly these three keys must be present; both pixel sizes must be positive, while
        // density only has to be present.
        assertEquals(setOf("widthPx", "heightPx", "density"), size.keys)
        assertTrue(size["widthPx"] as Int > 0 && size["heightPx"] as Int > 0)
    }
}
