/*
 * Robolectric tests of the cast channel through the running MainActivity. They check that a Dart
 * listen on cast_events registers the handler's session listener with the shared cast context's
 * service, and that session start and end update the active session. They also check that only one
 * media status reaches Dart as castFailed, that the cast startup threads end, and that destroy
 * detaches the channel, the sink and the listener.
 */
package com.lorbevo.app

import K1.q_2
import L1.a_2
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CastTest {
    private val events = "com.lorbevo.app/cast_events"

    /**
     * The shared cast context is made off the main thread, so this polls for up to five seconds
     * and fails with NullPointerException if it never appears.
     */
    private fun castContext(): a_2 {
        val deadline = System.currentTimeMillis() + 5000
        while (a_2.shared == null && System.currentTimeMillis() < deadline) Thread.sleep(5)
        return a_2.shared!!
    }

    /**
     * Clears any context an earlier test left, so each start makes a fresh one, and then waits for
     * it.
     */
    private fun startWithCast() = run { a_2.shared = null; startApp() }.also { castContext() }

    @Test
    fun listeningRegistersTheSessionListenerWithTheCastService() {
        val activity = startWithCast().get()
        val service = castContext().service
        // Nothing is registered until Dart listens.
        assertTrue(service.listeners.isEmpty())
        activity.messenger.listen(events)
        // The listen adds exactly the handler's own session listener.
        assertEquals(listOf(activity.castContext!!.sessionManagerListener), service.listeners)
        activity.messenger.cancel(events)
        assertNull(activity.castContext!!.eventSink)
    }

    @Test
    fun startedSessionBecomesActiveAndEndedSessionIsCleared() {
        val activity = startWithCast().get()
        activity.messenger.listen(events)
        val service = castContext().service
        // Starting a session through the fake service calls the handler's listener, which makes
        // that session active.
        val session = service.startSession()
        assertSame(session, activity.castContext!!.activeSession)
        service.endSession(session, 0)
        assertNull(activity.castContext!!.activeSession)
    }

    @Test
    fun onlyPlayerStateOneWithIdleReasonFourReachesDartAsCastFailed() {
        val activity = startWithCast().get()
        // listen returns the recording sink that events reach.
        val sink = activity.messenger.listen(events)!!
        val media = castContext().service.startSession().remoteMediaClient
        // Of these statuses, only the third is sent, as castFailed with error 4.
        media.setStatus(q_2(1, 3))
        media.setStatus(q_2(2, 4))
        media.setStatus(q_2(1, 4))
        // CastEvents.send posts to the main looper, so the event arrives only after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(mapOf("type" to "castFailed", "error" to 4)), sink.events)
    }

    @Test
    fun castInitThreadEndsOnceTheContextIsMade() {
        val before = Thread.getAllStackTraces().keys
        repeat(3) { startWithCast().pause().stop().destroy() }
        // Each launch may start background work, and every new thread must end within two seconds
        // of waiting.
        val started = Thread.getAllStackTraces().keys - before
        started.forEach { it.join(2000) }
        assertFalse(started.any { it.isAlive })
    }

    @Test
    fun destroyDetachesChannelsAndRemovesTheListenerThroughTheService() {
        val controller = startWithCast()
        val activity = controller.get()
        activity.messenger.listen(events)
        val handler = activity.castContext!!
        // Destroy removes the listener through the service, detaches the event channel so a later
        // listen returns null, and clears the handler's sink and listener as well as the
        // activity's reference.
        controller.pause().stop().destroy()
        assertTrue(castContext().service.listeners.isEmpty())
        assertNull(activity.messenger.listen(events))
        assertNull(handler.eventSink)
        assertNull(handler.sessionManagerListener)
        assertNull(activity.castContext)

        a_2.shared = null
        // On TV no cast context is made, and a listen followed by destroy still leaves castContext
        // null.
        val tv = startApp(tv = true)
        tv.get().messenger.listen(events)
        tv.pause().stop().destroy()
        assertNull(tv.get().castContext)
    }
}
