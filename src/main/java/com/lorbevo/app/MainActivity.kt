/*
 * Forces this d_2 activity's window, and the first q_2 view inside it, to fill the decor view
 * whenever the window's size, configuration or resume state changes. onCreate fixes orientation
 * and bar colors and adds a layout listener. On devices that are not TVs it also calls L1.a_2.b on
 * a one-shot executor. onConfigurationChanged, applyOrientation and onPostResume each post
 * applyFullscreenLayout to the decor view. configureFlutterEngine wires two channels and a
 * CastChannelHandler, and onDestroy detaches that handler's callbacks and listener before
 * super.onDestroy.
 */
package com.lorbevo.app

import L1.A_2
import L1.g
import L1.y_2
import W1.u_2
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.platform.CastChannelHandler
import app.platform.PlatformCallHandler
import java.util.Locale
import java.util.concurrent.Executors
import m4.d_2
import m4.m_2
import m4.q_2
import x4.DartMessenger
import x4.p_2

class MainActivity : d_2() {
    /**
     * Set elsewhere; applyFullscreenLayout brings it to the front after resizing, and
     * removeOverlay detaches it.
     */
    @JvmField
    var overlayView: View? = null
    /**
     * Guards onCreate so that each instance adds the global layout listener at most once.
     */
    var layoutListenerAdded = false

    val integrityChannel = "com.lorbevo.app/integrity"
    val deviceInfoChannel = "com.lorbevo.app/device_info"

    companion object {
        const val FLAG_NONE = 0

        /**
         * Sets MATCH_PARENT on v and on every descendant. A view with no params gets FrameLayout
         * params only when its parent is a FrameLayout; otherwise it keeps no params, but its
         * children are still visited.
         */
        @JvmStatic
        fun fillParent(v: View) {
            val lp = v.layoutParams
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                v.layoutParams = lp
            } else if (v.parent is FrameLayout) {
                v.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            if (v is ViewGroup) {
                for (i in 0 until v.childCount) fillParent(v.getChildAt(i))
            }
        }

        /**
         * Searches depth-first with children in index order and returns the first q_2 found, v
         * itself included, or null if there is none.
         */
        @JvmStatic
        fun findWebView(v: View): View? {
            if (v is q_2) return v
            if (v is ViewGroup) {
                for (i in 0 until v.childCount) {
                    val r = findWebView(v.getChildAt(i))
                    if (r != null) return r
                }
            }
            return null
        }

        /**
         * Makes v fill exactly w by h at the origin, clearing minimum sizes so they cannot enlarge
         * it.
         */
        @JvmStatic
        fun layoutToSize(v: View, w: Int, h: Int) {
            v.minimumWidth = 0
            v.minimumHeight = 0
            val lp = v.layoutParams
            if (lp == null) {
                v.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            } else if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT ||
                lp.height != ViewGroup.LayoutParams.MATCH_PARENT
            ) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                v.layoutParams = lp
            }
            // Measure, layout and invalidate run only when the size or position differs. For
            // example, a 1080x2340 view at 0,0 asked for 1080x2340 is left alone, so repeated
            // calls are cheap.
            if (v.width != w || v.height != h || v.left != 0 || v.top != 0) {
                v.measure(
                    View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
                )
                v.layout(0, 0, w, h)
                v.invalidate()
            }
        }

        /**
         * Reads android.os.SystemProperties.get by reflection. A missing class or method, any
         * thrown exception, or a blank value each give null.
         */
        @JvmStatic
        fun getSystemProperty(key: String): String? {
            return try {
                val sp = Class.forName("android.os.SystemProperties")
                val getMethod = sp.getMethod("get", String::class.java)
                val result = getMethod.invoke(null, key) as? String
                if (result.isNullOrBlank()) null else result
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Four manufacturers get fixed spellings. Any other trimmed name only has its first letter
         * titlecased, so " motorola " becomes "Motorola", "HTC" stays "HTC", and an empty string
         * comes back empty.
         */
        @JvmStatic
        fun capitalizeManufacturer(m: String): String {
            val s = m.trim()
            if (s.equals("lge", ignoreCase = true)) return "LG"
            if (s.equals("xiaomi", ignoreCase = true)) return "Xiaomi"
            if (s.equals("samsung", ignoreCase = true)) return "Samsung"
            if (s.equals("google", ignoreCase = true)) return "Google"
            return s.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        }
    }

    /**
     * Builds a p_2 on messenger for each channel name and passes it a PlatformCallHandler, with 0
     * for device info and 1 for integrity. The CastChannelHandler is kept so onDestroy can detach
     * it.
     */
    override fun configureFlutterEngine(messenger: DartMessenger) {
        p_2(messenger, deviceInfoChannel).b(PlatformCallHandler(this, 0))
        p_2(messenger, integrityChannel).b(PlatformCallHandler(this, 1))
        castContext = CastChannelHandler(this, messenger)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val pm = packageManager
        // Orientation is chosen before super.onCreate: landscape by sensor on leanback devices,
        // portrait on all others. Unlike isTelevision, this check ignores the UI mode.
        requestedOrientation = if (pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)
        ) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onCreate(savedInstanceState)

        // Jump-cut rotation is set here and again in onConfigurationChanged and applyOrientation.
        val params = window.attributes
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT
        window.attributes = params

        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.parseColor("#070B10")
        // From API 30 the window is passed to io.flutter.view.a_2.m. Older versions get the
        // deprecated flags that lay content out behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            io.flutter.view.a_2.m(window)
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        if (!layoutListenerAdded) {
            layoutListenerAdded = true
            // Runs only for a new decor size: applyFullscreenLayout itself requests another pass,
            // so running it on every pass would lay the window out again forever.
            var laidOutSize = 0 to 0
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
                val size = window.decorView.width to window.decorView.height
                if (size != laidOutSize) {
                    laidOutSize = size
                    applyFullscreenLayout()
                }
            }
        }

        // Skipped on TVs. Any exception from creating the executor or from L1.a_2.b is ignored.
        if (!isTelevision()) {
            try {
                val executor = Executors.newSingleThreadExecutor()
                L1.a_2.b(this, executor)
                // The context is made on the executor's one task; its thread then ends.
                executor.shutdown()
            } catch (e: Exception) {}
        }
    }

    /**
     * True if either leanback feature is present or the UI mode type is television.
     */
    fun isTelevision(): Boolean {
        val pm = packageManager
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY) ||
                (resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                Configuration.UI_MODE_TYPE_TELEVISION
    }

    @JvmField
    var removalCount = 0

    /**
     * Only the window background and size are always applied. The method stops early when the
     * content view is missing, when the decor is under 8 px on either side, or when no q_2 view
     * exists, and it swallows any exception.
     */
    fun applyFullscreenLayout() {
        try {
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#070B10")))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = window.decorView

            val content = findViewById<ViewGroup>(android.R.id.content) ?: return
            fillParent(content)

            val w = decorView.width; val h = decorView.height
            // Below 8 px the decor is treated as not yet laid out, so nothing is sized to it.
            if (w < 8 || h < 8) return

            val webView = findWebView(decorView) ?: return

            layoutToSize(webView, w, h)
            // Only the direct m_2 children of the q_2 view are sized; deeper descendants are not.
            if (webView is ViewGroup) {
                for (i in 0 until webView.childCount) {
                    val child = webView.getChildAt(i)
                    if (child is m_2) layoutToSize(child, w, h)
                }
            }

            // Runs last so the overlay stays above the views that were just resized.
            overlayView?.bringToFront()
        } catch (e: Exception) {}
    }

    /**
     * removalCount grows on every call, even when there is no overlay. The field is cleared before
     * the view is detached, so a second call removes nothing.
     */
    fun removeOverlay() {
        removalCount++
        overlayView?.let { ov ->
            overlayView = null
            (ov.parent as? ViewGroup)?.removeView(ov)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val params = window.attributes
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT
        window.attributes = params
        // Posted to the decor view so the layout runs on a later turn of the UI thread, not inside
        // this callback.
        window.decorView.post { applyFullscreenLayout() }
    }

    var sessionRetries = 0

    var castContext: CastChannelHandler? = null
    var orientationCache: Int = Configuration.ORIENTATION_UNDEFINED

    /**
     * Returns whether the requested orientation changed. Jump-cut rotation and a posted
     * full-screen layout happen even when it did not change.
     */
    fun applyOrientation(orientation: Int): Boolean {
        val changed = requestedOrientation != orientation
        if (changed) requestedOrientation = orientation
        val params = window.attributes
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT
        window.attributes = params
        // 旋转后重新确保全屏（统一走 applyFullscreenLayout）
        window.decorView.post { applyFullscreenLayout() }
        return changed
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // TV 用户按 Home 时，关闭 Activity 而不是后台
        if (isTelevision()) finishAndRemoveTask()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Each resume posts a full-screen layout, just as configuration changes do.
        window.decorView.post { applyFullscreenLayout() }
    }

    /**
     * Clears the handler's method and event callbacks and its event sink, then tries to remove its
     * session manager listener. Removal runs only when the listener, the shared context and that
     * context's b are all non-null. A RemoteException is logged through g.c.a, any other exception
     * is ignored, and the listener and session are cleared in every case.
     */
    override fun onDestroy() {
        castContext?.let { ctx ->
            // 清除所有回调引用
            ctx.methodChannel.b(null)
            ctx.eventChannel.d(null)
            ctx.eventSink = null
            val listener = ctx.sessionManagerListener
            if (listener != null) {
                try {
                    val sharedContext = ctx.castContextOrNull()
                    if (sharedContext != null) {
                        u_2.c()
                        val sessionManager = sharedContext.b
                        if (sessionManager != null) {
                            u_2.c()
                            try {
                                val binder = sessionManager.a
                                val wrapper = A_2(listener)
                                val parcel = binder.s0()
                                com.google.android.gms.internal.cast.u_2.d(parcel, wrapper)
                                // Transaction 3 removes the session manager listener
                                binder.u0(parcel, 3)
                            } catch (e: RemoteException) {
                                g.c.a(
                                    e, "Unable to call %s on %s.", "removeSessionManagerListener",
                                    y_2::class.java.simpleName
                                )
                            }
                        }
                    }
                } catch (e: Exception) {}
            }
            ctx.sessionManagerListener = null
            ctx.activeSession = null
        }
        // Cleared before super.onDestroy, so nothing later in teardown reaches the handler through
        // this field.
        castContext = null
        super.onDestroy()
    }

    /**
     * Uses the decor size when it is at least 8 px in each direction. Otherwise it starts from
     * screen dp times density, then takes the window bounds (API 30 and up) or the display pixels
     * when their orientation agrees with the configuration. If the result is still under 8 px, it
     * falls back to display pixels.
     */
    fun getScreenMetrics(): Map<String, Any> {
        val decorView = window.decorView
        var w = decorView.width
        var h = decorView.height
        val cfg = resources.configuration
        val dm = resources.displayMetrics
        var density = dm.density
        // A zero or negative density is replaced by 1 so that the dp conversion below yields
        // nonzero sizes.
        if (density <= 0f) density = 1f

        if (w < 8 || h < 8) {
            val widthDp = cfg.screenWidthDp
            val heightDp = cfg.screenHeightDp
            // For example, 411x891 dp at density 2.625 gives 1078x2338, because toInt truncates
            // 1078.875 and 2338.875.
            w = (widthDp * density).toInt()
            h = (heightDp * density).toInt()
            val isLandscape = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bounds = windowManager.currentWindowMetrics.bounds
                if (bounds.width() > 8 && bounds.height() > 8) {
                    val isLand = bounds.width() > bounds.height()
                    if (isLand == isLandscape) { w = bounds.width(); h = bounds.height() }
                }
            } else {
                val dw = dm.widthPixels
                val dh = dm.heightPixels
                if (dw > 8 && dh > 8) {
                    val isLand = dw > dh
                    if (isLand == isLandscape) { w = dw; h = dh }
                }
            }
            if (w < 8 || h < 8) { w = dm.widthPixels; h = dm.heightPixels }
            // 强制 w 和 h 匹配当前显示方向：横屏 w>h，竖屏 h>w
            if (isLandscape && w < h || !isLandscape && h < w) {
                val tmp = w; w = h; h = tmp
            }
        }

        // The density here is read again, so it does not include the fallback to 1 applied above.
        return mapOf(
            "widthPx" to w, "heightPx" to h,
            "density" to resources.displayMetrics.density.toDouble(),
        )
    }

}
