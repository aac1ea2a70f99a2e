/*
 * Bundles many unrelated jobs into one class whose behavior is chosen by the constructor. Each
 * constructor stores its inputs in the five untyped slots primary to quinary and sets a kind code,
 * and only the methods written for that layout work on the result. The jobs include collecting
 * Tink primitives keyed by output prefix, validating AES-CTR-HMAC and camera surface settings
 * before building immutable objects, linking dual-camera output edges, and producing injected
 * objects in get(). Others read display rotation, batch channel elements for a flow collector,
 * fetch a bitmap per URI, and accumulate cast events until serializeSession folds them into one
 * nested log object. Several roles keep state between calls (the prefix map, the batch buffer, the
 * current URI and fetch task, the U2_2 in quaternary), so call order matters. The companion object
 * adds the suspending batch loop, a loader that rebuilds a string queue from SharedPreferences,
 * and the entry point for cast events.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.support.v4.media.session.p_2
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import background.BackgroundContext
import callbacks.TaskCallback
import cameracore.ColorRange
import cameracore.InputInfo
import cameraimpl.CameraHandle
import cameraimpl.SessionSurface
import cameraimpl.SurfaceOutputConfig
import castfetch.BitmapFetchTask
import castimages.ImageSizeHints
import checks.Checks
import com.google.android.gms.internal.cast.B0
import com.google.android.gms.internal.cast.J0_2
import com.google.android.gms.internal.cast.U2_2
import com.google.android.gms.internal.cast.V2_2
import com.google.android.gms.internal.cast.c_2
import com.google.android.gms.internal.cast.d_2
import com.google.android.gms.internal.cast.g1_2
import com.google.android.gms.internal.cast.k0_2
import com.google.android.gms.internal.cast.r0_2
import com.google.android.gms.internal.cast.t0_2
import com.google.android.gms.internal.cast.v0_2
import com.google.android.gms.internal.cast.x0_2
import com.google.android.gms.internal.cast.z0
import com.google.crypto.tink.CryptoFormat
import com.google.crypto.tink.internal.MonitoringAnnotations
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.Keyset
import com.google.crypto.tink.proto.OutputPrefixType
import common.DebugLog
import common.MainExecutors
import common.MainThreadChecks
import common.Preconditions
import dualprocessing.DualOutConfig
import dualprocessing.DualProcessorNode
import firebase.FirebaseContext
import futures.CallbackRunnable
import futures.FutureUtils
import gmsapi.ApiOptionsHolder
import gmsapi.ClientSettings
import heartbeat.HeartbeatSource
import inject.ValueProvider
import installations.InstallationsClient
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import messagingrpc.RpcClient
import orientation.DeviceOrientation
import orientationstream.OrientationCallback
import pipe.CameraMetadata
import pipe.GraphConfig
import pipe.StrictMode
import pipecore.PipeThreads
import pipegraph.GraphEvent
import pipegraph.GraphListener
import processing.OutputTransform
import processing.SurfaceEdge
import sessions.ApplicationDetails
import sessions.SessionCoordinator
import sessions.SessionDispatchers
import sessions.SessionEventSender
import sessionsdi.InstanceProvider
import sessionsinject.SessionsFactory
import sessionsinject.SessionsProvider
import settings.RemoteSettingsSource
import settings.SettingsCache
import settings.SettingsFetcher
import settings.SettingsStore
import streams.EventSink
import streams.StreamHandler
import tink.PrefixBytes
import tink.PrimitiveEntry
import tinkaead.AesCtrHmacParameters
import tinkaead.ParameterType
import tinkinternal.SerializationRegistry
import transportbackends.BackendLookup
import transportguard.StoreGuard
import transportinject.TransportFactory
import transportscheduling.TransportScheduler
import transportstore.EventPersistence
import transportwork.UploadScheduler
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * Every method casts the slots to the types its own constructor stored. Calling a method on a
 * holder built by a different constructor therefore throws a cast or null error instead of giving
 * a clear message.
 */
class ComponentHolder : TransportFactory, SessionsFactory, StreamHandler {
    /**
     * Role code set by each constructor. Only get() reads it: 1 and 7 each select their own
     * product, and every other value builds a RemoteSettingsSource.
     */
    var kind: Int = 0
    /**
     * The five slots change meaning with the constructor. For example, primary is the Tink
     * primitive class for kind 5, the Activity for kind 13, the batch callback for kind 2 and the
     * RPC client for kind 3.
     */
    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null
    var quaternary: Any? = null
    var quinary: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(
        a: ValueProvider<*>,
        b: ValueProvider<*>,
        c: ValueProvider<*>,
        d: ValueProvider<*>,
        e: ValueProvider<*>,
        kind: Int
    ) {
        // The provider order matters: get() reads these slots positionally when it builds its
        // product for kind 1 or 7.
        this.kind = kind
        primary = a
        secondary = b
        tertiary = c
        quaternary = d
        quinary = e
    }

    constructor(
        m: com.google.android.gms.internal.cast.M_2,
        e: com.google.android.gms.internal.cast.e,
        appId: String?
    ) {
        kind = 12
        primary = m
        secondary = e
        tertiary = appId
        // quinary receives an N1_2 built around this holder. primary and tertiary are later passed
        // to every U2_2 that getOrCreateSession or enqueueEvent creates.
        quinary = com.google.android.gms.internal.cast.N1_2(this)
    }

    /**
     * Delegates with hints of width -1 and height 0. loadImage uses the hint size only when both
     * are non-zero, so this holder always fetches with 0 and 0.
     */
    constructor(context: Context) : this(context, ImageSizeHints(-1, 0, 0))

    constructor(
        context: Context,
        app: FirebaseContext,
        installations: InstallationsClient,
        serialization: ProtoKeySerialization,
        heartbeat: HeartbeatSource,
    ) {
        kind = 3
        val options = ApiOptionsHolder.NONE
        val settings = ClientSettings.DEFAULT
        val api = RpcClient.API
        // Only the RPC client is built here, from the context with fixed default options and
        // settings. The other four arguments are stored unchanged; isInstallationIdEnabled later
        // reads the FirebaseContext in secondary.
        primary = RpcClient(context, api, options, settings)
        secondary = app
        tertiary = installations
        quaternary = serialization
        quinary = heartbeat
    }

    constructor(applicationContext: Context, hints: ImageSizeHints) {
        kind = 9
        primary = applicationContext
        secondary = hints
        // Clears the URI slot, so the first loadImage call with any non-null URI counts as a
        // change and starts a fetch.
        this.cancelLoad()
    }

    constructor(activity: Activity) {
        kind = 13
        primary = activity
        // currentDisplay and currentOrientation read the Activity in primary. quinary holds an
        // OrientationCallback built with 0 and this holder.
        quinary = OrientationCallback(0, this)
    }

    constructor(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor) {
        kind = 4
        // Item deque, which loadQueue fills while holding its own lock. The other slots hold the
        // preferences, the preference key, the item delimiter and the executor.
        quaternary = ArrayDeque<String>()
        primary = preferences
        secondary = "topic_operation_queue"
        tertiary = ","
        quinary = executor
    }

    constructor(
        threads: PipeThreads,
        graphConfig: GraphConfig,
        listener: GraphListener?,
        quirks: CameraQuirks,
        strictMode: StrictMode
    ) {
        // Stores everything createProcessor needs; the listener slot may stay null and is passed
        // on as is.
        kind = 0
        primary = threads
        secondary = graphConfig
        tertiary = listener
        quaternary = quirks
        quinary = strictMode
    }

    constructor(onBatch: (List<Any?>) -> Unit, collector: FlowCollector<List<Any?>>) {
        kind = 2
        primary = onBatch
        secondary = collector
        tertiary = atomic(false)
        // Because capacity is unlimited, trySend never fails for lack of space, only after the
        // channel is closed. Elements dropped without being received go to the same callback
        // closeAndFlush uses, wrapped one per list.
        quaternary = Channel<Any?>(
            Channel.UNLIMITED,
            onUndeliveredElement = { element ->
                @Suppress("UNCHECKED_CAST")
                (primary as (List<Any?>) -> Unit)(listOf(element))
            }
        )
        // Batch buffer shared by collectSuspending and closeAndFlush. The collector is handed this
        // deque itself rather than a copy, so whatever it removes is gone from the buffer.
        quinary = kotlin.collections.ArrayDeque<Any?>()
    }

    constructor(firstCamera: CameraHandle, secondCamera: CameraHandle, node: DualProcessorNode) {
        kind = 11
        secondary = firstCamera
        tertiary = secondCamera
        // The processing node goes in primary and the two camera handles in secondary and
        // tertiary. connectOutput takes its cameras as parameters instead.
        primary = node
    }

    constructor(primitiveClass: Class<*>) {
        kind = 5
        // Prefix map from output prefix to every entry sharing it, and tertiary lists all entries
        // in insertion order. quaternary holds the single primary entry and starts null; a null
        // map makes addPrimitive throw IllegalStateException.
        secondary = ConcurrentHashMap<PrefixBytes, List<PrimitiveEntry>>()
        tertiary = ArrayList<PrimitiveEntry>()
        primary = primitiveClass
        quinary = MonitoringAnnotations.EMPTY
    }

    /**
     * Validates one key, parses it through the global serialization registry, computes its output
     * prefix and appends the resulting entry under that prefix. Checks run in a fixed order: a
     * null map, then both primitives null, then a non-ENABLED status, each throwing before
     * anything is stored. A key with an unknown prefix type throws after parsing but still before
     * storing.
     */
    @Throws(GeneralSecurityException::class)
    fun addPrimitive(fullPrimitive: Any?, primitive: Any?, key: Keyset.Key, isPrimary: Boolean) {
        if (secondary == null) {
            throw IllegalStateException("addPrimitive cannot be called after build")
        } else if (fullPrimitive == null && primitive == null) {
            throw GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set")
        } else if (key.status != KeyStatusType.ENABLED) {
            throw GeneralSecurityException("only ENABLED key is allowed")
        } else {
            val prefixType = key.outputPrefixType
            // Only RAW keys have no key id in their serialization, so idRequirement is null for
            // RAW and the key id for every other prefix type.
            val idRequirement = if (prefixType === OutputPrefixType.RAW) null else key.keyId
            val parsedKey =
                    SerializationRegistry.GLOBAL.parseKey(
                            ProtoKeySerialization.create(
                                    key.keyData.typeUrl,
                                    key.keyData.value,
                                    key.keyData.keyMaterialType,
                                    key.outputPrefixType,
                                    idRequirement
                            )
                    )
            // The TINK and LEGACY/CRUNCHY prefixes are a start byte followed by the key id as four
            // big-endian bytes (ByteBuffer's default order). For example, key id 0x01020304 yields
            // the start byte, then 01 02 03 04. RAW uses the shared raw prefix, so all RAW keys
            // land under one map key.
            val prefix =
                    when (key.outputPrefixType) {
                        OutputPrefixType.TINK ->
                                ByteBuffer.allocate(CryptoFormat.TINK_PREFIX_SIZE).put(CryptoFormat.TINK_START_BYTE).putInt(key.keyId).array()
                        OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY ->
                                ByteBuffer.allocate(CryptoFormat.LEGACY_PREFIX_SIZE).put(CryptoFormat.LEGACY_START_BYTE).putInt(key.keyId).array()
                        OutputPrefixType.RAW -> CryptoFormat.RAW_PREFIX
                        else ->
                                throw GeneralSecurityException("unknown output prefix type")
                    }
            val entry =
                    PrimitiveEntry(
                            fullPrimitive,
                            primitive,
                            prefix,
                            key.status,
                            key.outputPrefixType,
                            key.keyId,
                            key.keyData.typeUrl,
                            parsedKey
                    )
            @Suppress("UNCHECKED_CAST")
            val primitives = secondary as ConcurrentHashMap<PrefixBytes, List<PrimitiveEntry>>
            @Suppress("UNCHECKED_CAST")
            val entries = tertiary as MutableList<PrimitiveEntry>
            // First tries to store a one-element list. If put returns an earlier list, the prefix
            // was already used, and the key is rewritten with the old entries followed by this
            // one. For example, two RAW keys end up as a two-entry list in insertion order.
            val list = ArrayList<PrimitiveEntry>()
            list.add(entry)
            val identifier = entry.outputPrefix
            // Copies the prefix before wrapping it, so the map key does not share the entry's
            // array.
            val bytes = if (identifier != null) Arrays.copyOf(identifier, identifier.size) else null
            val prefixKey = PrefixBytes(bytes)
            val previous = primitives.put(prefixKey, Collections.unmodifiableList(list))
            if (previous != null) {
                val merged = ArrayList<PrimitiveEntry>()
                merged.addAll(previous)
                merged.add(entry)
                primitives[prefixKey] = Collections.unmodifiableList(merged)
            }
            entries.add(entry)
            // At most one primary is accepted. A second isPrimary call throws
            // IllegalStateException.
            if (isPrimary) {
                if (quaternary != null) {
                    throw IllegalStateException(
                            "you cannot set two primary primitives"
                    )
                } else {
                    quaternary = entry
                }
            }
        }
    }

    /**
     * Builds AES-CTR-HMAC parameters from the five slots: AES key size, HMAC key size, tag size,
     * hash type and variant. Unset values are reported in that order, so only the first missing
     * one is named.
     */
    @Throws(GeneralSecurityException::class)
    fun buildAeadParameters(): AesCtrHmacParameters {
        if (primary == null) {
            throw GeneralSecurityException("AES key size is not set")
        } else if (secondary == null) {
            throw GeneralSecurityException("HMAC key size is not set")
        } else {
            // Tag size must be an Int. A null slot becomes the "tag size is not set" error through
            // the elvis branch.
            val n = tertiary as Int? ?: throw GeneralSecurityException("tag size is not set")
            if (quaternary == null)
                throw GeneralSecurityException("hash type is not set")
            else if (quinary == null)
                throw GeneralSecurityException("variant is not set")
            else {
                val hashType = quaternary as ParameterType
                // Caps the tag size at the digest length of the chosen hash; there is no lower
                // bound here. For example, SHA256 accepts n = 32 but rejects n = 33, and SHA1
                // rejects anything above 20. A hash type outside the five listed is rejected.
                when (hashType) {
                    ParameterType.SHA384 ->
                            if (n > 48) {
                                throw GeneralSecurityException(
                                        String.format(
                                                "Invalid tag size in bytes %d; can be at most 48 bytes for SHA384",
                                                n
                                        )
                                )
                            }
                    ParameterType.SHA256 ->
                            if (n > 32) {
                                throw GeneralSecurityException(
                                        String.format(
                                                "Invalid tag size in bytes %d; can be at most 32 bytes for SHA256",
                                                n
                                        )
                                )
                            }
                    ParameterType.SHA512 ->
                            if (n > 64) {
                                throw GeneralSecurityException(
                                        String.format(
                                                "Invalid tag size in bytes %d; can be at most 64 bytes for SHA512",
                                                n
                                        )
                                )
                            }
                    ParameterType.SHA1 ->
                            if (n > 20) {
                                throw GeneralSecurityException(
                                        String.format(
                                                "Invalid tag size in bytes %d; can be at most 20 bytes for SHA1",
                                                n
                                        )
                                )
                            }
                    ParameterType.SHA224 ->
                            if (n > 28) {
                                throw GeneralSecurityException(
                                        String.format(
                                                "Invalid tag size in bytes %d; can be at most 28 bytes for SHA224",
                                                n
                                        )
                                )
                            }
                    else ->
                            throw GeneralSecurityException(
                                    "unknown hash type; must be SHA1, SHA224, SHA256, SHA384 or SHA512"
                            )
                }

                // The variant from quinary is passed before the hash type from quaternary, the
                // reverse of the slot order.
                return AesCtrHmacParameters(
                        primary as Int,
                        secondary as Int,
                        n,
                        quinary as ParameterType,
                        quaternary as ParameterType
                )
            }
        }
    }

    /**
     * Collects the name of every unset slot into one message instead of failing on the first. The
     * config is built only when all five slots are non-null.
     */
    fun buildOutputConfig(): SurfaceOutputConfig {
        var str = ""
        if (primary == null) {
            str = "" + " surface"
        }

        if (secondary == null) {
            str += " sharedSurfaces"
        }

        if (tertiary == null) {
            str += " mirrorMode"
        }

        if (quaternary == null) {
            str += " surfaceGroupId"
        }

        if (quinary == null) {
            str += " dynamicRange"
        }

        // With primary and quinary unset, str is " surface dynamicRange", and the exception reads
        // "Missing required properties: surface dynamicRange".
        if (str.isEmpty()) {
            @Suppress("UNCHECKED_CAST")
            return SurfaceOutputConfig(
                    primary as SessionSurface,
                    secondary as List<SessionSurface>,
                    tertiary as Int,
                    quaternary as Int,
                    quinary as ColorRange
            )
        } else {
            throw java.lang.IllegalStateException(
                    java.lang.String.format("Missing required properties:%s", str)
            )
        }
    }

    /**
     * Builds a CaptureSequenceProcessor for a session from the stored threads, graph config,
     * listener, quirks and strict mode. Only the session template and the legacy flag are taken
     * from the config.
     */
    fun createProcessor(
            session: CaptureSession,
            streamToSurfaceMap: Map<*, *>,
            outputToSurfaceMap: Map<*, *>
    ): CaptureSequenceProcessor {
        val threads = primary as PipeThreads
        val graphConfig = secondary as GraphConfig
        val template = graphConfig.sessionTemplate
        val listener = tertiary as GraphListener?
        val strictMode = quinary as StrictMode
        val quirks = quaternary as CameraQuirks
        // Looks up the camera's metadata through the quirks' provider; the processor receives only
        // the boolean from CameraMetadata.isLegacy, not the metadata itself.
        val metadata = quirks.metadataProvider.getMetadata(graphConfig.camera)
        val isLegacy = CameraMetadata.isLegacy(metadata)
        return CaptureSequenceProcessor(
                session,
                threads,
                template,
                streamToSurfaceMap,
                outputToSurfaceMap,
                listener,
                strictMode,
                isLegacy
        )
    }

    /**
     * Links one dual-camera output edge: it describes both inputs, claims the edge as consumed,
     * then waits for the edge's surface before running OutputTransform on the main thread. The
     * this passed to TaskCallback is the holder, so the callback works on the same holder.
     */
    fun connectOutput(
            primaryCamera: CameraHandle,
            secondaryCamera: CameraHandle,
            primaryEdge: SurfaceEdge,
            secondaryEdge: SurfaceEdge,
            entry: Map.Entry<DualOutConfig, SurfaceEdge>
    ) {
        val outputEdge = entry.value
        DebugLog.d(
                "DualSurfaceProcessorNode",
                "     -> outputEdge = " + outputEdge
        )
        // Each input pairs its edge's stream resolution with the crop, rotation and mirroring from
        // its own out config. The camera handle is passed only when that edge has a camera
        // transform, otherwise null.
        val primaryInfo =
                InputInfo(
                        primaryEdge.streamSpec.resolution,
                        entry.key.primaryOutConfig.cropRect,
                        if (primaryEdge.hasCameraTransform) primaryCamera else null,
                        entry.key.primaryOutConfig.rotationDegrees,
                        entry.key.primaryOutConfig.mirroring
                )
        val secondaryInfo =
                InputInfo(
                        secondaryEdge.streamSpec.resolution,
                        entry.key.secondaryOutConfig.cropRect,
                        if (secondaryEdge.hasCameraTransform) secondaryCamera else null,
                        entry.key.secondaryOutConfig.rotationDegrees,
                        entry.key.secondaryOutConfig.mirroring
                )
        // The output format comes from the primary out config alone; the secondary config's format
        // is not read.
        val format = entry.key.primaryOutConfig.format
        // Must run on the main thread, with the edge still open and not yet consumed. hasConsumer
        // is set before any asynchronous step, so a second call for the same edge fails the
        // precondition instead of linking twice.
        MainThreadChecks.checkMainThread()
        outputEdge.checkNotClosed()
        Preconditions.checkState(
                "Consumer can only be linked once.",
                !outputEdge.hasConsumer
        )
        outputEdge.hasConsumer = true
        val surface = outputEdge.settableSurface
        // The transform runs only once the surface future completes, and the listener below runs
        // on the same main-thread executor after the combined future finishes.
        val future =
                FutureUtils.transformAsync(
                        surface.surfaceFuture(),
                        OutputTransform(outputEdge, surface, format, primaryInfo, secondaryInfo),
                        MainExecutors.mainThreadExecutor()
                )
        val callback = TaskCallback(this, outputEdge, 27, false)
        future.addListener(
                MainExecutors.mainThreadExecutor(),
                CallbackRunnable(future, 0, callback)
        )
    }

    /**
     * Builds a fresh object from its providers on each call. Kind 1 gives a TransportScheduler,
     * kind 7 a SessionCoordinator, and any other kind falls through to RemoteSettingsSource. Each
     * provider slot is read at call time, so what the providers return decides whether instances
     * are shared.
     */
    override fun get(): Any {
        when (kind) {
            1 -> {
                return TransportScheduler(
                        (primary as ValueProvider<*>).get() as Executor,
                        (secondary as ValueProvider<*>).get() as BackendLookup,
                        (tertiary as p_2).get() as UploadScheduler,
                        (quaternary as ValueProvider<*>).get() as EventPersistence,
                        (quinary as ValueProvider<*>).get() as StoreGuard
                )
            }
            7 -> {
                return SessionCoordinator(
                        (primary as InstanceProvider<*>).instance as FirebaseContext,
                        (secondary as SessionsProvider<*>).get() as InstallationsClient,
                        (tertiary as SessionsProvider<*>).get() as SettingsStore,
                        (quaternary as SessionsProvider<*>).get() as SessionEventSender,
                        (quinary as SessionsProvider<*>).get() as BackgroundContext
                )
            }
        }
        // Reached for every kind other than 1 and 7; this holder's slots must then all hold
        // SessionsProvider values.
        return RemoteSettingsSource(
                (primary as SessionsProvider<*>).get() as SessionDispatchers,
                (secondary as SessionsProvider<*>).get() as InstallationsClient,
                (tertiary as SessionsProvider<*>).get() as ApplicationDetails,
                (quaternary as SessionsProvider<*>).get() as SettingsFetcher,
                (quinary as SessionsProvider<*>).get() as SettingsCache
        )
    }

    /**
     * On API 30 and later, prefers the display the Activity is attached to. When that is null, or
     * on older versions, it falls back to the window manager's default display.
     */
    fun currentDisplay(): Display {
        val activity = primary as Activity
        val display: Display?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = activity.display
            if (display != null) {
                return display
            }
        }
        return (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    }

    /**
     * Maps screen rotation to an orientation: 0° gives PORTRAIT_UP, 90° LANDSCAPE_LEFT, 180°
     * PORTRAIT_DOWN and 270° LANDSCAPE_RIGHT.
     */
    fun currentOrientation(): DeviceOrientation {
        when (currentDisplay().rotation) {
            Surface.ROTATION_0 -> return DeviceOrientation.PORTRAIT_UP
            Surface.ROTATION_90 -> return DeviceOrientation.LANDSCAPE_LEFT
            Surface.ROTATION_180 -> return DeviceOrientation.PORTRAIT_DOWN
            Surface.ROTATION_270 -> return DeviceOrientation.LANDSCAPE_RIGHT
        }

        // Any rotation value outside the four constants is treated as portrait.
        return DeviceOrientation.PORTRAIT_UP
    }

    /**
     * Reads the manifest meta-data flag of the app in secondary. The result is true only when the
     * key is present and its value is true; a missing key, missing meta-data, no package manager
     * or an unknown package all give false.
     */
    fun isInstallationIdEnabled(): Boolean {
        val app = secondary as FirebaseContext
        // Fails before the package lookup if the FirebaseContext has been deleted.
        app.checkNotDeleted()
        val context = app.applicationContext
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                // Without GET_META_DATA, metaData would be null.
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val metaData = applicationInfo.metaData
                if (metaData != null && metaData.containsKey("firebase_messaging_installation_id_enabled")) {
                    return applicationInfo.metaData.getBoolean("firebase_messaging_installation_id_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // unknown package: treated as disabled
        }
        return false
    }

    /**
     * Closes the channel with the given cause and, on the first close only, moves everything still
     * queued into the buffer. The callback then gets leftover buffer contents plus queued elements
     * as one list, and the buffer is cleared.
     */
    fun closeAndFlush(e1: Throwable) {
        @Suppress("UNCHECKED_CAST")
        val buffer = quinary as kotlin.collections.ArrayDeque<Any?>
        @Suppress("UNCHECKED_CAST")
        val channel = quaternary as Channel<Any?>
        // close returns false when the channel is already closed, so a second call delivers
        // nothing and cannot hand the same elements to the callback twice.
        if (channel.close(e1)) {
            var result = channel.tryReceive()
            // tryReceive keeps returning queued elements after close and fails once the queue is
            // empty, which ends the drain.
            while (result.isSuccess) {
                buffer.addLast(result.getOrThrow())
                result = channel.tryReceive()
            }
            if (!buffer.isEmpty()) {
                @Suppress("UNCHECKED_CAST")
                (primary as (List<Any?>) -> Unit)(buffer.toList())
                buffer.clear()
            }
        }
    }

    /**
     * Returns false only when the channel is closed, since capacity is unlimited. The event is
     * then dropped without reaching the callback.
     */
    fun trySubmit(event: GraphEvent): Boolean {
        @Suppress("UNCHECKED_CAST")
        val channel = quaternary as Channel<Any?>
        return channel.trySend(event).isSuccess
    }

    /**
     * A null URI cancels any fetch and forgets the current URI. The same URI as the current one
     * does nothing, so a fetch already running is not restarted.
     */
    fun loadImage(uri: Uri?) {
        val context = primary as Context
        if (uri == null) {
            cancelLoad()
            return
        }
        // A new URI cancels the old task first, so only one BitmapFetchTask is active per holder
        // and the URI slot always matches it.
        if (uri != (tertiary as Uri?)) {
            cancelLoad()
            tertiary = uri
            val hints = secondary as ImageSizeHints
            val width = hints.width
            // Uses the hint size only when both width and height are non-zero. For example, hints
            // of 300 by 0 fetch with 0 and 0.
            quaternary = if (width != 0 && hints.height != 0) {
                BitmapFetchTask(context, width, hints.height, this)
            } else {
                BitmapFetchTask(context, 0, 0, this)
            }
            val task = quaternary as BitmapFetchTask?
            Checks.checkNotNull(task)
            val target = tertiary as Uri?
            Checks.checkNotNull(target)
            // Runs on AsyncTask's shared thread pool with the current URI as its only argument.
            task!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, target)
        }
    }

    /**
     * Keeps the sink in secondary while a listener is attached; onCancel clears it.
     */
    override fun onListen(arguments: Any?, events: EventSink?) {
        secondary = events
    }

    /**
     * Cancels with interruption, drops the task and forgets the URI. This makes it safe to call
     * with no task.
     */
    fun cancelLoad() {
        (quaternary as BitmapFetchTask?)?.let { it.cancel(true); quaternary = null }
        tertiary = null
    }

    override fun onCancel() {
        secondary = null
    }

    /**
     * Creates the U2_2 lazily from primary and tertiary and calls b(1) on it only at creation.
     * Later calls return the same instance until serializeSession clears the slot.
     */
    fun getOrCreateSession(): U2_2 {
        if (quaternary == null) {
            quaternary = U2_2(
                primary as com.google.android.gms.internal.cast.M_2,
                tertiary as String?
            )
            (quaternary as U2_2).b(1)
        }
        return quaternary as U2_2
    }

    /**
     * Does nothing without a pending U2_2. Otherwise it copies the start time, tags, app and
     * device data and the four event collections into nested builders, hands the result to
     * session.f, and clears quaternary. Each write through .Y is preceded by c() on the same
     * builder; new fields should keep that pairing.
     */
    fun serializeSession() {
        val session = quaternary as U2_2?
        if (session != null) {
            val deviceStats = session.e
            val commands = session.d
            val mediaEvents = session.c
            val sessionEvents = session.b
            val clientHolder = session.j
            // Detaches the holder in j and clears it before building, so it is released even
            // though the log is built afterwards.
            if (clientHolder != null) {
                clientHolder.listener = null
                session.j = null
            }
            val startTime = session.i
            val logBuilder = r0_2.m()
            logBuilder.c()
            r0_2.t(logBuilder.Y as r0_2, startTime)
            val sessionTag = session.l
            // Each optional tag is written only when non-null; unset fields are left to the
            // builder's default.
            if (sessionTag != null) {
                logBuilder.c()
                r0_2.y(logBuilder.Y as r0_2, sessionTag)
            }
            val castSessionTag = session.m
            if (castSessionTag != null) {
                logBuilder.c()
                r0_2.u(logBuilder.Y as r0_2, castSessionTag)
            }
            val appInfoBuilder = k0_2.l()
            val sdkTag = U2_2.o
            appInfoBuilder.c()
            k0_2.n(appInfoBuilder.Y as k0_2, sdkTag)
            val appTag = session.g
            appInfoBuilder.c()
            k0_2.m(appInfoBuilder.Y as k0_2, appTag)
            val appInfo = appInfoBuilder.a() as k0_2
            logBuilder.c()
            r0_2.r(logBuilder.Y as r0_2, appInfo)
            val device = session.a
            val receiverBuilder = x0_2.l()
            // Device info is added only when zza() returns a value, which is then cast to String.
            val deviceValue = device.zza()
            if (deviceValue != null) {
                val deviceBuilder = J0_2.l()
                val deviceText = deviceValue as String
                deviceBuilder.c()
                J0_2.m(deviceBuilder.Y as J0_2, deviceText)
                val deviceInfo = deviceBuilder.a() as J0_2
                receiverBuilder.c()
                x0_2.m(receiverBuilder.Y as x0_2, deviceInfo)
            }
            // Hashes the receiver id by removing hyphens, taking at most the first 16 hex digits
            // and parsing them as an unsigned number cut to a Long. For example,
            // "12345678-9abc-def0-..." becomes 0x123456789ABCDEF0, and "ffffffff-ffff-ffff-..."
            // wraps to -1.
            val receiverSessionId = session.k
            if (receiverSessionId != null) {
                var hash: Long
                try {
                    val digits = receiverSessionId.replace("-", "")
                    val head = digits.substring(0, Math.min(16, digits.length))
                    // An empty id or any non-hex character throws NumberFormatException, which is
                    // logged and recorded as hash 0.
                    hash = BigInteger(head, 16).toLong()
                } catch (e: NumberFormatException) {
                    val logger = U2_2.n
                    Log.w(logger.tag, logger.format("receiverSessionId %s is not valid for hash", receiverSessionId), e)
                    hash = 0L
                }
                receiverBuilder.c()
                x0_2.n(receiverBuilder.Y as x0_2, hash)
            }
            if (!sessionEvents.isEmpty()) {
                val list = ArrayList<v0_2>()
                @Suppress("UNCHECKED_CAST")
                for (event in sessionEvents as List<V2_2>) {
                    val eventBuilder = v0_2.l()
                    val type = event.e
                    eventBuilder.c()
                    v0_2.p(eventBuilder.Y as v0_2, type)
                    // Each event's offset is b minus the d value that enqueueEvent copied from the
                    // U2_2 when the event joined. The Long difference is cut to Int.
                    val offset = (event.b - event.d).toInt()
                    eventBuilder.c()
                    v0_2.m(eventBuilder.Y as v0_2, offset)
                    val code = event.a
                    if (code != null) {
                        eventBuilder.c()
                        v0_2.n(eventBuilder.Y as v0_2, code)
                    }
                    val flag = event.c
                    if (flag != null) {
                        eventBuilder.c()
                        v0_2.o(eventBuilder.Y as v0_2, flag)
                    }
                    list.add(eventBuilder.a() as v0_2)
                }
                receiverBuilder.c()
                x0_2.o(receiverBuilder.Y as x0_2, list)
            }
            if (!mediaEvents.isEmpty()) {
                val list = ArrayList<B0>()
                @Suppress("UNCHECKED_CAST")
                for (mediaEvent in mediaEvents as List<c_2>) {
                    val eventBuilder = B0.l()
                    val offset = (mediaEvent.b - mediaEvent.c).toInt()
                    eventBuilder.c()
                    B0.m(eventBuilder.Y as B0, offset)
                    // Media event codes shift up by one for 1, 2 and 3 (giving 2, 3 and 4); every
                    // other code, including 0, becomes 1.
                    val code = when (mediaEvent.a) {
                        1 -> 2
                        2 -> 3
                        3 -> 4
                        else -> 1
                    }
                    eventBuilder.c()
                    B0.n(eventBuilder.Y as B0, code)
                    list.add(eventBuilder.a() as B0)
                }
                receiverBuilder.c()
                x0_2.q(receiverBuilder.Y as x0_2, list)
            }
            if (!commands.isEmpty()) {
                val list = ArrayList<t0_2>()
                @Suppress("UNCHECKED_CAST")
                for (command in commands as List<g1_2>) {
                    val name = command.a
                    val commandBuilder = t0_2.l()
                    // Command names map to fixed codes from 2 to 23, for example "seek" gives 6.
                    // Names are case-sensitive, and any unlisted name becomes 1.
                    val commandType = when (name) {
                        "load" -> 2
                        "play" -> 3
                        "pause" -> 4
                        "stop" -> 5
                        "seek" -> 6
                        "volume" -> 7
                        "mute" -> 8
                        "volume-mute" -> 9
                        "status" -> 10
                        "activeTracks" -> 11
                        "trackStyle" -> 12
                        "queueInsert" -> 13
                        "queueUpdate" -> 14
                        "queueRemove" -> 15
                        "queueReorder" -> 16
                        "queueFetchItemIds" -> 17
                        "queueFetchItemRange" -> 18
                        "queueFetchItems" -> 19
                        "setPlaybackRate" -> 20
                        "skipAd" -> 21
                        "launch" -> 22
                        "setPlaybackDevices" -> 23
                        else -> 1
                    }
                    commandBuilder.c()
                    t0_2.q(commandBuilder.Y as t0_2, commandType)
                    val count = command.b.toInt()
                    commandBuilder.c()
                    t0_2.m(commandBuilder.Y as t0_2, count)
                    val status = command.c
                    commandBuilder.c()
                    t0_2.n(commandBuilder.Y as t0_2, status)
                    // Both offsets are measured from the command's f value and cut to Int. For
                    // example, d = 1500, e = 2300 and f = 1000 give 500 and 1300.
                    val firstOffset = (command.d - command.f).toInt()
                    commandBuilder.c()
                    t0_2.o(commandBuilder.Y as t0_2, firstOffset)
                    val lastOffset = (command.e - command.f).toInt()
                    commandBuilder.c()
                    t0_2.p(commandBuilder.Y as t0_2, lastOffset)
                    list.add(commandBuilder.a() as t0_2)
                }
                receiverBuilder.c()
                x0_2.p(receiverBuilder.Y as x0_2, list)
            }
            if (!deviceStats.isEmpty()) {
                val list = ArrayList<z0>()
                @Suppress("UNCHECKED_CAST")
                for (stats in deviceStats.values as Collection<d_2>) {
                    val statsBuilder = z0.l()
                    val type = stats.e
                    statsBuilder.c()
                    z0.p(statsBuilder.Y as z0, type)
                    // The count is read once from the atomic counter in d, so increments after
                    // this point are not included.
                    val count = stats.d.get()
                    statsBuilder.c()
                    z0.m(statsBuilder.Y as z0, count)
                    val firstOffset = (stats.a - stats.c).toInt()
                    statsBuilder.c()
                    z0.n(statsBuilder.Y as z0, firstOffset)
                    val lastOffset = (stats.b - stats.c).toInt()
                    statsBuilder.c()
                    z0.o(statsBuilder.Y as z0, lastOffset)
                    list.add(statsBuilder.a() as z0)
                }
                receiverBuilder.c()
                x0_2.r(receiverBuilder.Y as x0_2, list)
            }
            val receiverInfo = receiverBuilder.a() as x0_2
            logBuilder.c()
            r0_2.q(logBuilder.Y as r0_2, receiverInfo)
            val logEntry = logBuilder.a() as r0_2
            // Sends the finished r0_2 through session.f with the fixed value 233, then clears
            // quaternary so the next event starts a new U2_2.
            session.f.a(logEntry, 233)
            quaternary = null
        }
    }

    companion object {
        /**
         * Receives elements from the channel in batches: everything already queued is
         * drained into the buffer and handed to the collector. On failure the channel is
         * closed, leftovers are flushed to the callback and the error is rethrown.
         */
        suspend fun collectSuspending(holder: ComponentHolder): Nothing {
            @Suppress("UNCHECKED_CAST")
            val channel = holder.quaternary as Channel<Any?>
            @Suppress("UNCHECKED_CAST")
            val buffer = holder.quinary as kotlin.collections.ArrayDeque<Any?>
            try {
                while (true) {
                    // Suspends until at least one element arrives, so an empty channel never
                    // produces an empty batch.
                    buffer.addLast(channel.receive())
                    while (!buffer.isEmpty()) {
                        var result = channel.tryReceive()
                        while (result.isSuccess) {
                            buffer.addLast(result.getOrThrow())
                            result = channel.tryReceive()
                        }
                        // The size is recorded before emitting because the collector may remove
                        // elements from the shared buffer. A smaller size means it made progress,
                        // so the loop drains again and re-emits what is left. For example, with 5
                        // buffered and 2 consumed, the next emit sees the 3 remaining plus any new
                        // arrivals.
                        val size = buffer.size
                        @Suppress("UNCHECKED_CAST")
                        (holder.secondary as FlowCollector<List<Any?>>).emit(buffer)
                        // buffer left untouched by the collector: wait for new input
                        if (size == buffer.size) {
                            break
                        }
                    }
                }
            } catch (e: Throwable) {
                // Covers cancellation as well as failures from receive or emit. The channel is
                // closed with the same throwable, so a later trySubmit returns false.
                holder.closeAndFlush(e)
                throw e
            }
        }

        /**
         * Builds a holder for the "topic_operation_queue" preference and fills its deque from the
         * stored delimited string. A missing or empty value, or one without a comma, leaves the
         * deque empty; so does a single stored item, since it has no delimiter.
         */
        fun loadQueue(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor): ComponentHolder {
            val component = ComponentHolder(preferences, executor)
            @Suppress("UNCHECKED_CAST")
            val queue = component.quaternary as ArrayDeque<String>
            // Locks the deque itself, the same object other users of this holder must lock on to
            // see a consistent queue.
            synchronized(queue) {
                queue.clear()
                val delimiter = component.tertiary as String
                val queueAsString = preferences.getString(component.secondary as String, "") ?: ""
                if (TextUtils.isEmpty(queueAsString) || !queueAsString.contains(delimiter)) {
                    return component
                }
                // The delimiter is used as a regular expression, which matches literally for ",".
                // For example, "a,b," splits into "a", "b" and "", and the empty piece is skipped
                // below, giving a deque of a and b.
                val items = queueAsString.split(delimiter.toRegex())
                if (items.isEmpty()) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided")
                }
                for (item in items) {
                    if (!TextUtils.isEmpty(item)) {
                        queue.add(item)
                    }
                }
            }
            return component
        }

        /**
         * Adds a cast event to the current session; an event of type 2 first sends the
         * pending session and starts a new one.
         */
        fun enqueueEvent(holder: ComponentHolder, event: V2_2) {
            val eventType = event.e
            // A type-2 event first sends any pending U2_2, so events before it go out together in
            // one log.
            if (eventType == 2 && holder.quaternary != null) {
                holder.serializeSession()
            }
            if (eventType == 2) {
                // A type-2 event always starts a new U2_2 built directly, which does not make the
                // b(1) call that getOrCreateSession makes at creation.
                holder.quaternary = U2_2(
                    holder.primary as com.google.android.gms.internal.cast.M_2,
                    holder.tertiary as String?
                )
            } else {
                // Other event types join the current U2_2, creating one through getOrCreateSession
                // if none exists.
                holder.quaternary = holder.getOrCreateSession()
            }
            val session = holder.quaternary as U2_2?
            Checks.checkNotNull(session)
            // Copies the U2_2's h value into the event, so serializeSession can compute the
            // event's offset as b minus d.
            event.d = session!!.h
            session.b.add(event)
        }
    }
}
