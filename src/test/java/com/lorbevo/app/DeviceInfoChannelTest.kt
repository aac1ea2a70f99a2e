/*
 * Robolectric tests of MainActivity's device-info channel and window handling. Each test starts
 * the app, calls a channel method through activity.call, and checks both the answer and the
 * visible effect. They cover TV versus phone startup and keeping the Flutter content sized to the
 * decor. They also cover finishing on user leave only on TV, viewport fixing, orientation locks,
 * the rotation cover's holds and timers, screen-mirror launch, Play install source, exit, product
 * name, and unknown methods.
 */
package com.lorbevo.app

import L1.a_2
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import m4.m_2
import m4.q_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceInfoChannelTest {
    /**
     * Advances the main looper clock by ms and runs what falls due; with 0 it runs only tasks that
     * are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The first child of this frame is the Flutter view, and the rotation cover is added after it.
     */
    private fun MainActivity.content() = findViewById<ViewGroup>(android.R.id.content)!!

    @Test
    fun tvStartsInLandscapeWithoutCastAndPhoneStartsCast() {
        // Cleared so that a context left by another test cannot hide whether the TV start made
        // one.
        a_2.shared = null
        val tv = startApp(tv = true).get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, tv.requestedOrientation)
        assertEquals(true, tv.call("isLeanback").value)
        // No cast context is made on TV.
        assertNull(a_2.shared)

        val phone = startApp().get()
        assertEquals(false, phone.call("isLeanback").value)
        // The phone's cast context is made off the main thread, so this polls for up to five
        // seconds.
        val deadline = System.currentTimeMillis() + 5000
        while (a_2.shared == null && System.currentTimeMillis() < deadline) Thread.sleep(5)
        assertNotNull(a_2.shared)
    }

    @Test
    fun flutterViewIsSizedToTheDecorAfterLayoutConfigurationChangeAndResume() {
        val controller = startApp()
        val activity = controller.get()
        val decor = activity.window.decorView
        // The content's first child and that child's own first child must both match the decor's
        // size.
        val flutterView = activity.content().getChildAt(0) as q_2
        val surface = flutterView.getChildAt(0) as m_2
        fun assertFillsDecor() {
            for (v in listOf<View>(flutterView, surface)) assertEquals(decor.width to decor.height, v.width to v.height)
        }
        // A decor of at least 8 pixels shows that layout has run.
        assertTrue(decor.width >= 8)
        assertFillsDecor()

        // Shrinks the inner view to 10x10 and confirms the change took effect before each trigger
        // is tested.
        surface.layoutParams = FrameLayout.LayoutParams(10, 10)
        idle()
        assertEquals(10, surface.width)
        // A configuration change restores the full size.
        activity.onConfigurationChanged(Configuration(activity.resources.configuration))
        idle()
        assertFillsDecor()

        surface.layoutParams = FrameLayout.LayoutParams(10, 10)
        idle()
        // A pause followed by a resume also restores the full size.
        controller.pause().resume()
        idle()
        assertFillsDecor()
    }

    @Test
    fun leavingFinishesOnTvOnly() {
        val phone = startApp()
        // Leaving the app on a phone does not finish it, but leaving on TV does.
        phone.userLeaving()
        assertFalse(phone.get().isFinishing)
        val tv = startApp(tv = true)
        tv.userLeaving()
        assertTrue(tv.get().isFinishing)
    }

    @Test
    fun fixViewportAnswersTheWindowSizeAndLaysOutAgain() {
        val activity = startApp().get()
        val surface = (activity.content().getChildAt(0) as q_2).getChildAt(0)
        surface.layoutParams = FrameLayout.LayoutParams(10, 10)
        idle()
        // fixViewport answers with the decor size in pixels and the display density as a double,
        // and resizes the inner view back to the decor.
        val size = activity.call("fixViewport").value as Map<*, *>
        assertEquals(activity.window.decorView.width, size["widthPx"])
        assertEquals(activity.window.decorView.height, size["heightPx"])
        assertEquals(activity.resources.displayMetrics.density.toDouble(), size["density"])
        assertEquals(activity.window.decorView.width, surface.width)
    }

    @Test
    fun orientationLocksAnswerWhetherTheRequestChanged() {
        val activity = startApp().get()
        // Each lock answers true only if the requested orientation changed, so repeating the
        // landscape lock answers false.
        assertEquals(true, activity.call("lockLandscape").value)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(false, activity.call("lockLandscape").value)
        assertEquals(true, activity.call("unlockSensor").value)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.requestedOrientation)
        assertEquals(true, activity.call("lockPortrait").value)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun rotationCoverIsAddedOnceAndRemovedByReleaseOrByTheLastHoldsTimer() {
        val activity = startApp().get()
        val content = activity.content()
        // The first hold adds the cover and answers true. The second hold adds no second cover, so
        // content holds the Flutter view and one cover.
        assertEquals(true, activity.call("holdRotationCover").value)
        activity.call("holdRotationCover")
        assertEquals(2, content.childCount)
        // Release removes the cover 70 ms later, not at once: it is still there at 69 ms and gone
        // at 70.
        assertEquals(true, activity.call("releaseRotationCover").value)
        idle(69)
        assertEquals(2, content.childCount)
        idle(1)
        assertEquals(1, content.childCount)

        // A hold on its own removes the cover after 1600 ms.
        activity.call("holdRotationCover")
        idle(1599)
        assertNotNull(activity.overlayView)
        idle(1)
        assertNull(activity.overlayView)

        // The second hold at 1000 ms moves the deadline. At 1600 ms the first hold's timer sees a
        // newer count and skips. The cover goes at 2600 ms, 1600 ms after the later hold.
        activity.call("holdRotationCover")
        idle(1000)
        activity.call("holdRotationCover")
        idle(600)
        assertNotNull("a later hold keeps the cover", activity.overlayView)
        idle(1000)
        assertNull(activity.overlayView)
        assertEquals(1, content.childCount)
    }

    @Test
    fun screenMirrorStartsTheFirstCandidateThatCanStart() {
        val activity = startApp().get()
        // Without activity checks, the first candidate, the cast settings screen, starts and the
        // answer is true.
        assertEquals(true, activity.call("openScreenMirror").value)
        assertEquals("android.settings.CAST_SETTINGS", shadowOf(activity).nextStartedActivity.action)

        val app = RuntimeEnvironment.getApplication()
        // From here on, starting an intent that no activity resolves throws, so only a resolvable
        // candidate can start.
        shadowOf(app).checkActivities(true)
        val picker = Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG")
        shadowOf(app.packageManager).addResolveInfoForIntent(picker, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.samsung"; name = "Picker" }
        })
        // The picker resolves, but it is not tried while the manufacturer differs, so the answer
        // is false.
        assertEquals(false, activity.call("openScreenMirror").value)
        ShadowBuild.setManufacturer("samsung")
        // With the matching manufacturer, the picker intent is the one started.
        assertEquals(true, activity.call("openScreenMirror").value)
        assertEquals(picker.action, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun installedFromPlayForEitherPlayInstaller() {
        val activity = startApp().get()
        val pm = shadowOf(activity.packageManager)
        // The answer is false with no installer set, true for either Play installer name, and
        // false for another store. A removed package also gives false instead of an error.
        assertEquals(false, activity.call("installedFromPlay").value)
        for (installer in listOf("com.android.vending", "com.google.android.feedback")) {
            pm.setInstallSourceInfo(activity.packageName, installer, installer)
            assertEquals(true, activity.call("installedFromPlay").value)
        }
        pm.setInstallSourceInfo(activity.packageName, "org.example.store", "org.example.store")
        assertEquals(false, activity.call("installedFromPlay").value)
        pm.removePackage(activity.packageName)
        assertEquals(false, activity.call("installedFromPlay").value)
    }

    @Test
    fun exitAppFinishesTheActivity() {
        val activity = startApp().get()
        assertEquals(true, activity.call("exitApp").value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun productNamePrefersMarketNameThenModelAndAddsTheBrand() {
        val activity = startApp().get()
        // The market name wins over the model. The brand is capitalised and put in front unless
        // the market name already starts with it in any case.
        ShadowBuild.setBrand("samsung")
        ShadowSystemProperties.override("ro.product.marketname", "Galaxy S24")
        assertEquals("Samsung Galaxy S24", activity.call("productName").value)
        ShadowSystemProperties.override("ro.product.marketname", "samsung Galaxy S24")
        assertEquals("samsung Galaxy S24", activity.call("productName").value)

        // A blank market name falls back to the model.
        ShadowSystemProperties.override("ro.product.marketname", " ")
        ShadowBuild.setBrand("google")
        ShadowBuild.setModel("Pixel 8")
        assertEquals("Google Pixel 8", activity.call("productName").value)

        // With an empty brand and an empty model, the name falls back to the capitalised
        // manufacturer and "Android".
        ShadowBuild.setBrand("")
        ShadowBuild.setManufacturer("motorola")
        ShadowBuild.setModel("")
        assertEquals("Motorola Android", activity.call("productName").value)
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        // Any method the channel does not handle is answered as not implemented.
        assertTrue(startApp().get().call("vibrate").notImplemented)
    }
}
