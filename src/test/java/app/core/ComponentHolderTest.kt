/*
 * Robolectric tests for ComponentHolder, a multi-purpose holder with five slots, primary to
 * quinary. Each constructor gives it a different role: a keyset builder, AEAD parameter and
 * output-config builders, a capture processor factory, a dual-output linker, dependency providers,
 * orientation lookup, messaging setup, a topic queue loader, a batching event channel, an image
 * loader, a sink holder and cast analytics. Each test builds a holder for one role, drives it, and
 * checks the result through the slots or the returned object.
 */
package app.core

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.session.p_2
import android.util.Size
import android.view.Surface
import cameracore.ColorRange
import cameraimpl.CameraHandle
import cameraimpl.SessionSurface
import castfetch.BitmapFetchTask
import castimages.ImageSizeHints
import com.google.android.gms.internal.cast.ClientHolder
import com.google.android.gms.internal.cast.M_2
import com.google.android.gms.internal.cast.Message
import com.google.android.gms.internal.cast.U2_2
import com.google.android.gms.internal.cast.V2_2
import com.google.android.gms.internal.cast.c_2
import com.google.android.gms.internal.cast.d_2
import com.google.android.gms.internal.cast.g1_2
import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.aead.AesGcmKey
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.protobuf.ByteString
import dualprocessing.DualOutConfig
import dualprocessing.DualProcessorNode
import dualprocessing.OutConfig
import firebase.FirebaseContext
import inject.ValueProvider
import installations.InstallationsClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import messagingrpc.RpcClient
import orientation.DeviceOrientation
import pipe.CameraMetadata
import pipe.GraphConfig
import pipe.StrictMode
import pipecore.PipeThreads
import pipegraph.GraphEvent
import processing.StreamSpec
import processing.SurfaceEdge
import processing.SurfaceOutput
import sessions.SessionCoordinator
import sessionsdi.InstanceProvider
import sessionsinject.SessionsProvider
import settings.RemoteSettingsSource
import tink.PrefixBytes
import tink.PrimitiveEntry
import tinkaead.AesCtrHmacParameters
import tinkaead.ParameterType
import transportscheduling.TransportScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import java.io.ByteArrayOutputStream
import java.security.GeneralSecurityException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import java.awt.image.BufferedImage

/**
 * Robolectric supplies the Android framework, the main looper, the package manager and the content
 * resolver that these tests drive.
 */
@RunWith(RobolectricTestRunner::class)
class ComponentHolderTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper. It is needed where a result is delivered by a
     * posted task, as in the dual-output test.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Needs at least five arguments, because slots is indexed up to 4, and fills the slots in
     * order.
     */
    private fun holderWith(vararg slots: Any?) = ComponentHolder(0).apply {
        primary = slots[0]; secondary = slots[1]; tertiary = slots[2]; quaternary = slots[3]; quinary = slots[4]
    }

    /**
     * Returns the message of the exception the block must throw. assertThrows fails the test if
     * the block throws nothing or throws another type.
     */
    private fun <T : Throwable> message(type: Class<T>, block: () -> Unit) = assertThrows(type, block).message

    @Test
    fun keySetFilesParsedKeysUnderTheirPrefix() {
        // Registers the AEAD key managers so the AES128_GCM template can generate a key.
        AeadConfig.register()
        // One generated key serves as the base. Each added entry is a copy of it with its own id,
        // prefix type and status.
        val generated = CleartextKeysetHandle.getKeyset(KeysetHandle.generateNew(KeyTemplates.get("AES128_GCM"))).getKey(0)
        fun key(id: Int, type: OutputPrefixType, status: KeyStatusType = KeyStatusType.ENABLED) =
            generated.toBuilder().setKeyId(id).setOutputPrefixType(type).setStatus(status).build()
        val holder = ComponentHolder(Any::class.java)
        // The only primary entry: id 1 with the TINK prefix, given as a full primitive with no
        // plain primitive.
        holder.addPrimitive("full", null, key(1, OutputPrefixType.TINK), true)
        // LEGACY and CRUNCHY both use id 2, so they build the same prefix and share one bucket,
        // kept in insertion order.
        holder.addPrimitive(null, "legacy", key(2, OutputPrefixType.LEGACY), false)
        holder.addPrimitive(null, "crunchy", key(2, OutputPrefixType.CRUNCHY), false)
        // A RAW key has an empty prefix.
        holder.addPrimitive(null, "raw", key(3, OutputPrefixType.RAW), false)

        // The secondary slot groups the entries by their output prefix bytes.
        @Suppress("UNCHECKED_CAST")
        val buckets = holder.secondary as Map<PrefixBytes, List<PrimitiveEntry>>
        // The Tink prefix for key id 1 is the byte 1 followed by the id as four big-endian bytes.
        val tink = buckets.getValue(PrefixBytes(byteArrayOf(1, 0, 0, 0, 1))).single()
        // The added key is parsed into an AesGcmKey whose id requirement is the key id.
        assertTrue(tink.key is AesGcmKey)
        assertEquals(1, (tink.key as AesGcmKey).idRequirementOrNull)
        // Marking an entry primary also stores that same entry in the quaternary slot.
        assertSame(tink, holder.quaternary)
        // The LEGACY and CRUNCHY prefix is the byte 0 followed by id 2, so both land in this
        // bucket.
        assertEquals(listOf("legacy", "crunchy"), buckets.getValue(PrefixBytes(byteArrayOf(0, 0, 0, 0, 2))).map { it.primitive })
        assertEquals("raw", buckets.getValue(PrefixBytes(ByteArray(0))).single().primitive)
        // The tertiary slot lists all four added entries, whatever their prefix.
        assertEquals(4, (holder.tertiary as List<*>).size)

        // An entry with neither a full nor a plain primitive is refused.
        assertEquals("at least one of the `fullPrimitive` or `primitive` must be set",
            message(GeneralSecurityException::class.java) { holder.addPrimitive(null, null, key(4, OutputPrefixType.TINK), false) })
        // A disabled key is refused even though a primitive is given.
        assertEquals("only ENABLED key is allowed",
            message(GeneralSecurityException::class.java) { holder.addPrimitive("p", null, key(4, OutputPrefixType.TINK, KeyStatusType.DISABLED), false) })
        // A second primary throws IllegalStateException rather than GeneralSecurityException.
        assertEquals("you cannot set two primary primitives",
            message(IllegalStateException::class.java) { holder.addPrimitive("p", null, key(5, OutputPrefixType.TINK), true) })
    }

    @Test
    fun aeadParametersNameTheFirstMissingFieldAndBoundTheTag() {
        // With all five slots empty, the builder reports the first unset field in this order: AES
        // key size, HMAC key size, tag size, hash type, variant.
        val holder = holderWith(null, null, null, null, null)
        val messages = listOf("AES key size is not set", "HMAC key size is not set", "tag size is not set", "hash type is not set", "variant is not set")
        val values = listOf(16, 32, 33, ParameterType.SHA256, ParameterType.TINK)
        // Each round expects the next missing-field message and then fills exactly that slot, so
        // one more field is set on every pass.
        for (i in messages.indices) {
            assertEquals(messages[i], message(GeneralSecurityException::class.java) { holder.buildAeadParameters() })
            when (i) { 0 -> holder.primary = values[0]; 1 -> holder.secondary = values[1]; 2 -> holder.tertiary = values[2]; 3 -> holder.quaternary = values[3]; else -> holder.quinary = values[4] }
        }
        // All fields are now set, but the 33-byte tag is longer than the 32 bytes allowed for
        // SHA256.
        assertEquals("Invalid tag size in bytes 33; can be at most 32 bytes for SHA256",
            message(GeneralSecurityException::class.java) { holder.buildAeadParameters() })
        // A variant value put in the hash slot is rejected as an unknown hash type.
        holder.quaternary = ParameterType.CRUNCHY
        assertEquals("unknown hash type; must be SHA1, SHA224, SHA256, SHA384 or SHA512",
            message(GeneralSecurityException::class.java) { holder.buildAeadParameters() })
        // With SHA384 the 33-byte tag passes the bound, and the parameters build.
        holder.quaternary = ParameterType.SHA384
        val parameters: AesCtrHmacParameters = holder.buildAeadParameters()
        // Each slot's value appears unchanged in the built parameters.
        assertEquals(listOf(16, 32, 33, ParameterType.TINK, ParameterType.SHA384),
            listOf(parameters.aesKeySize, parameters.hmacKeySize, parameters.tagSize, parameters.variant, parameters.hashType))
    }

    @Test
    fun outputConfigNamesEveryMissingProperty() {
        val surface = SessionSurface()
        // The surface (primary) and the mirror mode (tertiary) are missing. The surface list,
        // group id 7 and color range are set.
        val holder = holderWith(null, listOf(surface), null, 7, ColorRange())
        // Both missing properties are named in one message, unlike the AEAD builder, which stops
        // at the first.
        assertEquals("Missing required properties: surface mirrorMode", message(IllegalStateException::class.java) { holder.buildOutputConfig() })
        holder.primary = surface
        holder.tertiary = 1
        val config = holder.buildOutputConfig()
        assertSame(surface, config.surface)
        // Mirror mode comes from the tertiary slot and the surface group id from the quaternary
        // slot.
        assertEquals(listOf(1, 7), listOf(config.mirrorMode, config.surfaceGroupId))
    }

    @Test
    fun captureProcessorCarriesTheSessionAndTheCamerasLegacyFlag() {
        // Camera 0 reports the LEGACY hardware level and camera 1 reports FULL.
        val levels = mapOf("0" to CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY, "1" to CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        // Metadata is looked up by camera id, so an id not in the map would throw from getValue.
        val quirks = CameraQuirks { CameraMetadata(levels.getValue(it)) }
        val session = CaptureSession()
        for ((camera, legacy) in listOf("0" to true, "1" to false)) {
            // The graph config names the camera and template 3, and the holder reads that camera's
            // level through the quirks.
            val processor = ComponentHolder(PipeThreads(), GraphConfig(camera, 3), null, quirks, StrictMode(true))
                .createProcessor(session, mapOf(1 to 2), mapOf(3 to 4))
            assertSame(session, processor.session)
            // Both maps are passed through unchanged, the template comes from the graph config,
            // and isLegacy is true only for camera 0.
            assertEquals(listOf(3, mapOf(1 to 2), mapOf(3 to 4), legacy),
                listOf(processor.template, processor.streamToSurfaceMap, processor.outputToSurfaceMap, processor.isLegacy))
        }
    }

    @Test
    fun dualOutputReachesTheNodesProcessorAndLinksOnce() {
        val outputs = ArrayList<SurfaceOutput>()
        val first = CameraHandle()
        val second = CameraHandle()
        // The node's processor records every SurfaceOutput it is given.
        val holder = ComponentHolder(first, second, DualProcessorNode { outputs.add(it) })
        // The first config's rotation 90, mirroring true and format 34 should reappear in the
        // output's primary info and format.
        val config = DualOutConfig(OutConfig(Rect(0, 0, 4, 4), 90, true, 34), OutConfig(Rect(1, 1, 2, 2), 180, false, 1))
        val outputEdge = SurfaceEdge(StreamSpec(Size(8, 8)), false)
        val entry = mapOf(config to outputEdge).entries.first()
        // The primary input edge is 640x480 and the secondary input edge is 320x240.
        holder.connectOutput(first, second, SurfaceEdge(StreamSpec(Size(640, 480)), true), SurfaceEdge(StreamSpec(Size(320, 240)), false), entry)
        // Linking gives the output edge a consumer at once, before any surface exists.
        assertTrue(outputEdge.hasConsumer)
        val surface = Surface(SurfaceTexture(0))
        // The output reaches the processor only after the main looper runs the task posted once
        // the surface is provided.
        outputEdge.settableSurface.provideSurface(surface)
        idle()
        val output = outputs.single()
        assertSame(surface, output.surface)
        assertEquals(34, output.format)
        // The primary info takes the primary input's resolution together with the first config's
        // rotation and mirroring.
        assertEquals(listOf(Size(640, 480), 90, true), listOf(output.primaryInfo.resolution, output.primaryInfo.rotation, output.primaryInfo.mirroring))
        assertSame(first, output.primaryInfo.camera)
        // Only the primary info carries a camera. The secondary info has none, although a second
        // handle was passed.
        assertNull(output.secondaryInfo.camera)
        assertEquals(Rect(1, 1, 2, 2), output.secondaryInfo.cropRect)
        // Linking the already-consumed output edge again throws, so an edge accepts only one
        // consumer.
        assertEquals("Consumer can only be linked once.", message(IllegalStateException::class.java) {
            holder.connectOutput(first, second, outputEdge, outputEdge, entry)
        })
    }

    @Test
    fun providersBuildEachKindsType() {
        fun <T> of(value: T) = ValueProvider { value }
        fun <T> session(value: T) = SessionsProvider { value }
        val executor = Executors.newSingleThreadExecutor()
        val upload = object : transportwork.UploadScheduler {}
        // With these providers, kind 1 makes get build a TransportScheduler.
        val scheduler = ComponentHolder(of(executor), of(object : transportbackends.BackendLookup {}), p_2(upload),
            of(object : transportstore.EventPersistence {}), of(object : transportguard.StoreGuard {}), 1).get() as TransportScheduler
        // get passes the provided values into the new object unchanged.
        assertSame(executor, scheduler.executor)
        assertSame(upload, scheduler.uploadScheduler)

        val firebase = FirebaseContext(context)
        val installations = object : InstallationsClient {}
        // With these providers, kind 7 builds a SessionCoordinator.
        val coordinator = ComponentHolder(InstanceProvider(firebase), session(installations), session(object : settings.SettingsStore {}),
            session(object : sessions.SessionEventSender {}), session(object : background.BackgroundContext {}), 7).get() as SessionCoordinator
        assertSame(firebase, coordinator.firebase)
        assertSame(installations, coordinator.installations)

        val cache = object : settings.SettingsCache {}
        // With these providers, kind 2 builds a RemoteSettingsSource.
        val source = ComponentHolder(session(object : sessions.SessionDispatchers {}), session(installations),
            session(object : sessions.ApplicationDetails {}), session(object : settings.SettingsFetcher {}), session(cache), 2).get() as RemoteSettingsSource
        assertSame(installations, source.installations)
        assertSame(cache, source.cache)
    }

    @Test
    fun displayRotationGivesTheDeviceOrientation() {
        // An activity context, as on a device, is tied to its display.
        System.setProperty("robolectric.createActivityContexts", "true")
        // The property is cleared in finally, so later tests get ordinary contexts even if startup
        // throws.
        val activity = try { com.lorbevo.app.startApp().get() } finally { System.clearProperty("robolectric.createActivityContexts") }
        val holder = ComponentHolder(activity)
        // Display rotations 0 to 3 map in order to portrait up, landscape left, portrait down and
        // landscape right.
        val expected = listOf(DeviceOrientation.PORTRAIT_UP, DeviceOrientation.LANDSCAPE_LEFT, DeviceOrientation.PORTRAIT_DOWN, DeviceOrientation.LANDSCAPE_RIGHT)
        for (rotation in 0..3) {
            // The rotation is changed before each call, so this checks that the orientation is
            // read on every call, not cached.
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation)
            assertEquals(expected[rotation], holder.currentOrientation())
        }
    }

    @Test
    fun messagingMakesItsClientAndReadsTheInstallationIdFlag() {
        val firebase = FirebaseContext(context)
        val serialization = ProtoKeySerialization.create("type.googleapis.com/x", ByteString.EMPTY, KeyData.KeyMaterialType.SYMMETRIC, OutputPrefixType.RAW, null)
        val holder = ComponentHolder(context, firebase, object : InstallationsClient {}, serialization, object : heartbeat.HeartbeatSource {})
        // The constructor builds the RpcClient at once and stores it in the primary slot, using
        // the application context and the client's API constant.
        assertSame(context, (holder.primary as RpcClient).context)
        assertSame(RpcClient.API, (holder.primary as RpcClient).api)
        // Without the manifest meta-data flag, the answer is false.
        assertFalse(holder.isInstallationIdEnabled())
        // Setting the flag in the package's meta-data changes the next answer, so the flag is read
        // on each call.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("firebase_messaging_installation_id_enabled", true) }
        assertTrue(holder.isInstallationIdEnabled())
        // Once the Firebase context is deleted, the check throws IllegalStateException.
        firebase.delete()
        assertThrows(IllegalStateException::class.java) { holder.isInstallationIdEnabled() }
    }

    @Test
    fun topicQueueLoadsDelimitedItemsOnly() {
        val preferences = context.getSharedPreferences("topics", 0)
        val executor = ScheduledThreadPoolExecutor(1)
        // The text "a,,b," loads a and b: empty items between and after commas are dropped.
        preferences.edit().putString("topic_operation_queue", "a,,b,").commit()
        // loadQueue is static and puts the queue in the quaternary slot.
        assertEquals(listOf("a", "b"), (ComponentHolder.loadQueue(preferences, executor).quaternary as Collection<*>).toList())
        // A lone "a" with no comma gives an empty queue.
        preferences.edit().putString("topic_operation_queue", "a").commit()
        assertTrue((ComponentHolder.loadQueue(preferences, executor).quaternary as Collection<*>).isEmpty())
    }

    @Test
    fun batchingChannelDeliversBatchesAndFlushesOnceAfterAFailure() = runBlocking {
        val batches = ArrayList<List<Any?>>()
        val flushed = ArrayList<List<Any?>>()
        // Any batch holding this event makes the collector throw.
        val bad = GraphEvent("bad")
        // The first lambda receives what is flushed after a failure. The collector records a copy
        // of each batch and then clears the list it was handed.
        val holder = ComponentHolder({ flushed.add(it) }, FlowCollector { batch ->
            if (bad in batch) throw IllegalStateException("boom")
            batches.add(batch.toList())
            (batch as MutableList<Any?>).clear()
        })
        val (a, b) = GraphEvent("a") to GraphEvent("b")
        // Both events are queued before collection starts, so they arrive together as one batch.
        assertTrue(holder.trySubmit(a) && holder.trySubmit(b))
        // Unconfined runs the collector inline until it first suspends, so the first batch is
        // delivered before the next line runs.
        val failure = async(Dispatchers.Unconfined) { runCatching { ComponentHolder.collectSuspending(holder) }.exceptionOrNull() }
        assertEquals(listOf(listOf(a, b)), batches)
        holder.trySubmit(bad)
        // The collector's exception ends collection and is what collectSuspending throws.
        assertEquals("boom", failure.await()?.message)
        // The failing batch is flushed to the first lambda once.
        assertEquals(listOf(listOf<Any?>(bad)), flushed)
        // After the failure the channel refuses new events.
        assertFalse(holder.trySubmit(GraphEvent("late")))
        holder.closeAndFlush(IllegalStateException("again"))
        // A second close flushes nothing more, so the flush count stays at 1.
        assertEquals(1, flushed.size)
    }

    @Test
    fun imageIsDecodedAtTheHintedOrNaturalSize() {
        // A 40x20 PNG made in memory.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val uri = Uri.parse("content://images/1")
        val resolver = shadowOf(context.contentResolver)
        // The content resolver serves a fresh stream of that PNG for every open.
        resolver.registerInputStreamSupplier(uri) { png.inputStream() }

        // With these size hints, the bitmap is decoded at 8x4 instead of the natural 40x20.
        val hinted = ComponentHolder(context, ImageSizeHints(0, 8, 4))
        hinted.loadImage(uri)
        val task = hinted.quaternary as BitmapFetchTask
        assertEquals(8 to 4, task.get()!!.let { it.width to it.height })
        // Loading the same uri again keeps the existing task instead of starting another.
        hinted.loadImage(uri)
        assertSame(task, hinted.quaternary)
        // A null uri cancels the task, or leaves it finished, and clears both the task slot and
        // the tertiary slot.
        hinted.loadImage(null)
        assertTrue(task.isCancelled || task.status == android.os.AsyncTask.Status.FINISHED)
        assertNull(hinted.quaternary)
        assertNull(hinted.tertiary)

        val natural = ComponentHolder(context)
        natural.loadImage(uri)
        // Without hints, the bitmap keeps the image's natural 40x20 size.
        assertEquals(40 to 20, (natural.quaternary as BitmapFetchTask).get()!!.let { it.width to it.height })
    }

    @Test
    fun eventSinkIsKeptBetweenListenAndCancel() {
        val holder = ComponentHolder(0)
        val sink = streams.EventLog()
        // onListen keeps the sink in the secondary slot, and onCancel sets that slot back to null.
        holder.onListen(null, sink)
        assertSame(sink, holder.secondary)
        holder.onCancel()
        assertNull(holder.secondary)
    }

    @Test
    fun castAnalyticsSendsThePendingSessionWhenANewOneStarts() {
        val device = M_2("Living Room")
        val holder = ComponentHolder(device, com.google.android.gms.internal.cast.e(), "app-id")
        // The first call creates a session in state 1, and later calls return that same session.
        val session = holder.getOrCreateSession()
        assertEquals(1, session.state)
        assertSame(session, holder.getOrCreateSession())
        // Times below are written as h plus an amount. The logged offsets equal those amounts: 5,
        // 3, 1, 4 and 9.
        val h = session.h
        // Queued into the pending session, this becomes its one session event: type 1, offset 5,
        // code 7, flag true.
        ComponentHolder.enqueueEvent(holder, V2_2(7, h + 5, true, 1))
        // Logged as a media event with offset 3 and type 3.
        session.c.add(c_2(2, h + 3, h))
        // The two commands are logged in insertion order. "play" logs with type 3, count 2, status
        // 0 and offsets 1 and 4. "dance" logs with type 1.
        session.d.add(g1_2("play", 2, 0, h + 1, h + 4, h))
        session.d.add(g1_2("dance", 1, 0, h, h, h))
        // Logged as a device stat with type 5, count 3 from the counter, and offsets 1 and 9.
        session.e["wifi"] = d_2(h + 1, h + 9, h, AtomicInteger(3), 5)
        // With the dashes removed, the first 16 hex digits, 0123456789abcdef, become the receiver
        // session hash.
        session.k = "01234567-89ab-cdef-0123"
        // Logged as sessionTag 11.
        session.l = 11
        session.j = ClientHolder("listener")
        val client = session.j!!

        val next = V2_2(null, h + 8, null, 2)
        // This event starts a fresh session in the quaternary slot. The old session is logged, and
        // the fresh one holds only this event, in state 0.
        ComponentHolder.enqueueEvent(holder, next)
        val fresh = holder.quaternary as U2_2
        assertEquals(listOf(next), fresh.b)
        assertEquals(0, fresh.state)
        // Sending the old session cleared its client's listener.
        assertNull(client.listener)

        val (entry, code) = device.logged.single()
        // Exactly one message is logged for the old session, with code 233.
        assertEquals(233, code)
        // startTime is copied from the session's i field.
        assertEquals(session.i, entry.values["startTime"])
        assertEquals(11L, entry.values["sessionTag"])
        assertEquals("app-id", (entry.values["appInfo"] as Message).values["appTag"])
        val receiver = (entry.values["receiverInfo"] as Message).values
        assertEquals("Living Room", (receiver["device"] as Message).values["device"])
        // This is the hash worked out from the session id above.
        assertEquals(0x0123456789abcdefL, receiver["receiverSessionHash"])
        fun items(key: String) = (receiver[key] as List<*>).map { (it as Message).values }
        assertEquals(listOf(mapOf("type" to 1, "offset" to 5, "code" to 7, "flag" to true)), items("sessionEvents"))
        assertEquals(listOf(mapOf("offset" to 3, "type" to 3)), items("mediaEvents"))
        assertEquals(listOf(3, 1), items("commands").map { it["type"] })
        assertEquals(mapOf("type" to 3, "count" to 2, "status" to 0, "firstOffset" to 1, "lastOffset" to 4), items("commands")[0])
        assertEquals(listOf(mapOf("type" to 5, "count" to 3, "firstOffset" to 1, "lastOffset" to 9)), items("deviceStats"))

        // A session id that is not hex logs a hash of 0 instead of failing.
        fresh.k = "not-hex"
        holder.serializeSession()
        assertEquals(0L, ((device.logged[1].first.values["receiverInfo"] as Message).values["receiverSessionHash"]))
        // serializeSession also clears the pending session slot.
        assertNull(holder.quaternary)
    }
}
