/*
 * Dispatches method calls by name to activity-backed device and window helpers or to an integrity
 * token request, replying through the result object. The device path reads and changes
 * MainActivity state that posted runnables also see: the overlay view and a counter that is bumped
 * on each cover hold and handed to the delayed removal. Device branches reply before returning,
 * and names matched by no branch get result.b() with no value. The integrity path checks its
 * arguments, builds a process-wide component once under a class lock, then leaves the reply to
 * listeners attached to an asynchronous task.
 */
package app.platform;

import D2.g;

import D4.f_2;

import Y.k_2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorbevo.app.MainActivity;

import i4.p_2;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import v2.r;

import x4.m_2;
import x4.n_2;
import x4.o_2;

/** Handles platform method calls: caseId 0 serves device and window calls, any other value serves Play Integrity token requests. */
public final class PlatformCallHandler implements n_2 {
    public final int caseId;
    /**
     * Supplies the device helpers and, in the integrity path, the context.
     */
    public final MainActivity activity;

    public PlatformCallHandler(MainActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(m_2 call, o_2 result) {
        switch (this.caseId) {
            case 0:
                MainActivity activity = this.activity;
                String method = call.a;
                // The test is negated: getWindowSize skips this block and reaches the
                // screen-metrics reply at its end, so every other name is matched inside.
                if (!Intrinsics.areEqual(method, "getWindowSize")) {
                    if (Intrinsics.areEqual(method, "fixViewport")) {
                        // Layout is applied now and a follow-up runnable is queued on the decor
                        // view; the metrics below are read right away, without waiting for that
                        // runnable.
                        activity.applyFullscreenLayout();
                        activity.getWindow().getDecorView().post(new ActivityRunnable(activity, 3));
                        result.a(activity.getScreenMetrics());
                        return;
                    }
                    if (Intrinsics.areEqual(method, "lockLandscape")) {
                        // Each orientation call replies with whatever applyOrientation returns for
                        // the requested ActivityInfo constant.
                        result.a(activity.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
                        return;
                    }
                    if (Intrinsics.areEqual(method, "lockPortrait")) {
                        result.a(activity.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
                        return;
                    }
                    if (Intrinsics.areEqual(method, "unlockSensor")) {
                        result.a(activity.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR));
                        return;
                    }
                    if (Intrinsics.areEqual(method, "holdRotationCover")) {
                        // A cover is built only when none exists; a repeated hold reuses it but
                        // still schedules another delayed removal.
                        if (activity.overlayView == null) {
                            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                            if (viewGroup == null) {
                                // With no content view there is nothing to cover, yet the call
                                // still answers true and skips the counter and the timer.
                                result.a(true);
                                return;
                            }
                            // Opaque, clickable cover that hides the content while the screen rotates.
                            View view = new View(activity);
                            view.setBackgroundColor(Color.parseColor("#070B10"));
                            view.setClickable(true);
                            // Screen readers skip the cover. Being clickable, it consumes touches
                            // meant for the views beneath it.
                            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                            // The cover fills the content view.
                            viewGroup.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            view.bringToFront();
                            activity.overlayView = view;
                        }
                        // The counter is stored on the activity and its new value goes to the
                        // removal task; two holds in a row pass 1 and 2, each with its own 1600 ms
                        // timer.
                        int count = activity.removalCount + 1;
                        activity.removalCount = count;
                        activity.getWindow().getDecorView().postDelayed(new DelayedCoverRemoval(count, activity), 1600L);
                        result.a(true);
                        return;
                    }
                    if (Intrinsics.areEqual(method, "releaseRotationCover")) {
                        // Release does not touch the cover here; it queues activity runnable case
                        // 4 after 70 ms and answers true at once.
                        activity.getWindow().getDecorView().postDelayed(new ActivityRunnable(activity, 4), 70L);
                        result.a(true);
                        return;
                    }
                    if (Intrinsics.areEqual(method, "openScreenMirror")) {
                        // Candidate screens in order of preference; the first one that starts wins.
                        ArrayList<Intent> intents = new ArrayList<>();
                        intents.add(new Intent("android.settings.CAST_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        intents.add(new Intent("android.settings.WIFI_DISPLAY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        // CAST_SETTINGS is listed twice, so if its first start throws, the same
                        // action is tried again after the Wi-Fi display screen.
                        intents.add(new Intent("android.settings.CAST_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        String manufacturer = Build.MANUFACTURER;
                        // A null manufacturer becomes empty, and Locale.ROOT keeps the lowercasing
                        // independent of the device language, so the samsung match works in any
                        // locale.
                        String lowerCase = (manufacturer != null ? manufacturer : "").toLowerCase(Locale.ROOT);
                        if (StringsKt.contains(lowerCase, "samsung", false)) {
                            intents.add(new Intent().setClassName("com.samsung.android.smartmirroring", "com.samsung.android.smartmirroring.CastingActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            intents.add(new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        // Wireless settings is the last candidate on every device.
                        intents.add(new Intent("android.settings.WIRELESS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        // An exception from startActivity, such as ActivityNotFoundException,
                        // moves on to the next intent; false is sent only after every candidate
                        // has failed.
                        for (Intent intent : intents) {
                            try {
                                activity.startActivity(intent);
                                result.a(true);
                                return;
                            } catch (Exception unused) {
                            }
                        }
                        result.a(false);
                        return;
                    }
                    if (Intrinsics.areEqual(method, "installedFromPlay")) {
                        try {
                            // On API 30 and above the install source info is queried; older
                            // releases use getInstallerPackageName.
                            String installingPackageName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.getPackageManager().getInstallSourceInfo(activity.getPackageName()).getInstallingPackageName() : activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
                            // Only the two listed installer packages give true; any other name,
                            // including null, gives false.
                            if (!Intrinsics.areEqual(installingPackageName, "com.android.vending")) {
                                if (!Intrinsics.areEqual(installingPackageName, "com.google.android.feedback")) {
                                    result.a(false);
                                    return;
                                }
                            }
                            result.a(true);
                            return;
                        } catch (Exception unused) {
                            result.a(false);
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(method, "exitApp")) {
                        // The task is finished and removed from recents before the reply is sent.
                        activity.finishAndRemoveTask();
                        result.a(true);
                        return;
                    }
                    if (Intrinsics.areEqual(method, "isLeanback")) {
                        result.a(activity.isTelevision());
                        return;
                    } else {
                        if (Intrinsics.areEqual(method, "productName")) {
                            // Each Build field is trimmed and null becomes empty, so the length
                            // checks below see only real text.
                            String brandRaw = Build.BRAND;
                            String brand = brandRaw != null ? StringsKt.trim(brandRaw).toString() : null;
                            if (brand == null) {
                                brand = "";
                            }
                            String manufacturerRaw = Build.MANUFACTURER;
                            String manufacturerName = manufacturerRaw != null ? StringsKt.trim(manufacturerRaw).toString() : null;
                            if (manufacturerName == null) {
                                manufacturerName = "";
                            }
                            String modelRaw = Build.MODEL;
                            String model = modelRaw != null ? StringsKt.trim(modelRaw).toString() : null;
                            if (model == null) {
                                model = "";
                            }
                            // First non-blank marketing name reported by the system properties.
                            String marketName = null;
                            // The system properties are checked in this fixed order, and null or
                            // blank values are skipped.
                            for (String value : CollectionsKt.listOf(new String[]{MainActivity.getSystemProperty("ro.product.marketname"), MainActivity.getSystemProperty("ro.product.vendor.marketname"), MainActivity.getSystemProperty("ro.config.marketing_name"), MainActivity.getSystemProperty("ro.vendor.product.display")})) {
                                if (value != null && !StringsKt.isBlank(value)) {
                                    marketName = value;
                                    break;
                                }
                            }
                            String trimmedMarketName = marketName != null ? StringsKt.trim(marketName).toString() : null;
                            if (trimmedMarketName == null) {
                                trimmedMarketName = "";
                            }
                            // The name falls back from market name to model to the literal
                            // Android; the brand comes from Build.BRAND, else the manufacturer,
                            // passed through capitalizeManufacturer, else empty.
                            String productName = trimmedMarketName.length() > 0 ? trimmedMarketName : model.length() > 0 ? model : "Android";
                            String displayBrand = brand.length() > 0 ? MainActivity.capitalizeManufacturer(brand) : manufacturerName.length() > 0 ? MainActivity.capitalizeManufacturer(manufacturerName) : "";
                            // The brand is prefixed only when it is non-empty and the name, ignoring
                            // case, contains neither brand form. An empty raw brand is not a form:
                            // it would match every name.
                            if (displayBrand.length() != 0 && !StringsKt.contains(productName, displayBrand, true) && (brand.length() == 0 || !StringsKt.contains(productName, brand, true))) {
                                // For example, brand samsung and market name Galaxy S23 give the
                                // brand prefix, provided the capitalized brand is also absent,
                                // while a model named samsung SM-X is left as is because the raw
                                // brand matches.
                                productName = displayBrand + " " + productName;
                            }
                            result.a(productName);
                            return;
                        }
                        result.b();
                        return;
                    }
                }
                // Reached only by getWindowSize.
                result.a(activity.getScreenMetrics());
                return;
            default:
                Context context = this.activity;
                int flag = MainActivity.FLAG_NONE;
                // Only requestToken is served in this path; any other name gets b() on the result
                // cast to w4.m_2.
                if (!Intrinsics.areEqual(call.a, "requestToken")) {
                    ((w4.m_2) result).b();
                    return;
                }
                // Arguments are read by key and cast to String, so a value of another type makes
                // the cast throw before the try below.
                String nonce = (String) call.a("nonce");
                String projectNumber = (String) call.a("cloudProjectNumber");
                // Both arguments must be present and not blank before any integrity work starts.
                if (nonce == null || StringsKt.isBlank(nonce) || projectNumber == null || StringsKt.isBlank(projectNumber)) {
                    ((w4.m_2) result).c("bad_args", "nonce and cloudProjectNumber required", null);
                    return;
                }
                try {
                    // Parsing sits inside the try: a project number such as abc throws
                    // NumberFormatException and is answered as integrity_failed with that
                    // exception's message.
                    long parseLong = Long.parseLong(projectNumber);
                    Context applicationContext = context.getApplicationContext();
                    G3.c_2 component;
                    // Lazily created, process-wide integrity component.
                    synchronized (B2.i_2.class) {
                        // The component is created once per process; the application context is
                        // stored where one exists, else the context already in hand.
                        if (B2.i_2.a == null) {
                            Context applicationContext2 = applicationContext.getApplicationContext();
                            if (applicationContext2 != null) {
                                applicationContext = applicationContext2;
                            }
                            B2.i_2.a = new G3.c_2(applicationContext, 4);
                        }
                        component = B2.i_2.a;
                    }
                    B2.b_2 manager = (B2.b_2) ((g) component.Y).n();
                    // The manager builds a task from the nonce and the parsed number, and this
                    // call returns before the task finishes.
                    r task = manager.a(new B2.g(nonce, parseLong));
                    p_2 callback = new p_2((w4.m_2) result, 2);
                    k_2 listener = new k_2(19, callback);
                    S.g executor = v2.l_2.a;
                    // Success and failure listeners both run on executor v2.l_2.a and each holds
                    // the result; the try covers only this setup, not their later callbacks.
                    task.c(executor, listener);
                    task.b(executor, new f_2((w4.m_2) result, 3));
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    // An exception without a message gets a fixed text, so the error reply always
                    // carries one.
                    if (message == null) {
                        message = "Play Integrity error";
                    }
                    ((w4.m_2) result).c("integrity_failed", message, null);
                    return;
                }
        }
    }
}
