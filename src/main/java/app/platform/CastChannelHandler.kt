/*
 * Bridges cast session state to the Dart side. When Dart listens, onListen stores the event sink
 * and registers the session listener with the shared cast context. That listener tracks the active
 * session and attaches a CastFailureReporter to each session's media client. The reporter is given
 * this handler, the CastEvents that holds the sink, which CastEvents.send posts to on the main
 * thread. onCancel drops only the sink.
 */
package app.platform

import L1.A_2
import L1.CastSession
import L1.a_2
import L1.g
import L1.y_2
import android.app.Activity
import android.os.RemoteException
import n2.l5_2
import streams.EventSink
import streams.StreamHandler
import w4.o_2
import x4.DartMessenger
import x4.p_2

/**
 * Follows the cast sessions for the Dart side: while it listens on cast_events, the session
 * listener is registered with the shared cast context, and a failed cast in the active session is
 * sent there.
 */
class CastChannelHandler(val activity: Activity, messenger: DartMessenger) : CastEvents(), StreamHandler {
    val methodChannel = p_2(messenger, "com.lorbevo.app/cast")
    val eventChannel = o_2(messenger, "com.lorbevo.app/cast_events")
    /**
     * Set when a session starts or resumes and cleared when one ends, so it is null whenever no
     * session is active.
     */
    var activeSession: CastSession? = null

    /**
     * Nullable so it can be dropped, and once it is null, onListen registers nothing.
     */
    var sessionManagerListener: l5_2? = object : l5_2 {
        // A started session and a resumed session are handled the same way: both become active and
        // get a failure reporter.
        override fun onSessionStarted(session: CastSession) = activate(session)

        override fun onSessionResumed(session: CastSession) = activate(session)

        // Any session end clears the active session, and the error code is not used.
        override fun onSessionEnded(session: CastSession, error: Int) {
            activeSession = null
        }
    }

    init {
        eventChannel.d(this)
    }

    private fun activate(session: CastSession) {
        activeSession = session
        // Each activation registers a new reporter on that session's media client, passing this
        // handler so failures reach the current sink.
        session.remoteMediaClient.registerCallback(CastFailureReporter(session.remoteMediaClient, this))
    }

    /** The shared cast context, or null before it exists (on TV it is never made). */
    fun castContextOrNull(): a_2? = a_2.shared

    override fun onListen(arguments: Any?, events: EventSink?) {
        // The sink is stored before either early return, so Dart still gets a sink even when no
        // listener or cast context exists.
        eventSink = events
        val listener = sessionManagerListener ?: return
        // With no shared cast context yet, onListen returns after storing the sink and registers
        // nothing.
        val binder = castContextOrNull()?.b?.a ?: return
        try {
            val parcel = binder.s0()
            com.google.android.gms.internal.cast.u_2.d(parcel, A_2(listener))
            // Transaction 2 adds the session manager listener
            binder.u0(parcel, 2)
        } catch (e: RemoteException) {
            // A RemoteException is logged, not thrown, so the listen still succeeds with the sink
            // set but without the session listener.
            g.c.a(e, "Unable to call %s on %s.", "addSessionManagerListener", y_2::class.java.simpleName)
        }
    }

    /**
     * Only the sink is dropped, and the session listener stays registered with the cast context.
     */
    override fun onCancel() {
        eventSink = null
    }
}
