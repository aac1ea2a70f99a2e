/*
 * Test helpers that launch MainActivity through its full lifecycle and send channel calls whose
 * replies are posted to the main looper.
 */
package com.lorbevo.app

import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

const val DEVICE_INFO = "com.lorbevo.app/device_info"

/** Starts MainActivity as the launcher does, on a TV (leanback feature) when asked. */
fun startApp(tv: Boolean = false): ActivityController<MainActivity> {
    // The feature is set on every call, true or false, so a TV setting from an earlier call never
    // carries over.
    shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, tv)
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

/**
 * Idles the main looper after invoking, so any reply the handler posted has been delivered by the
 * time this returns.
 */
fun MainActivity.call(method: String, arguments: Any? = null, channel: String = DEVICE_INFO) =
    messenger.invoke(channel, method, arguments).also { shadowOf(Looper.getMainLooper()).idle() }
