// Stand-in for the Google Cast framework's shared context (a_2), its session manager, the binder
// proxy to the cast service and the service itself, which here plays the receiver side too.
package L1

import M1.h_2
import android.content.Context
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import n2.l5_2

class a_2 private constructor() {
    val service = CastService()

    @JvmField
    val b: SessionManager? = SessionManager(SessionManagerProxy(service))

    companion object {
        /** The process-wide instance, null until the executor has made it. */
        @Volatile
        @JvmStatic
        var shared: a_2? = null

        @JvmStatic
        fun b(context: Context, executor: Executor) {
            executor.execute {
                synchronized(a_2::class.java) { if (shared == null) shared = a_2() }
            }
        }
    }
}

/** The session manager's interface type. */
interface y_2

class SessionManager(@JvmField val a: SessionManagerProxy)

class SessionManagerProxy(private val remote: IBinder) : y_2 {
    fun s0(): Parcel = Parcel.obtain().apply { writeInterfaceToken(CastService.DESCRIPTOR) }

    @Throws(RemoteException::class)
    fun u0(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}

/** Binder wrapping a session listener on its way to the cast service. */
class A_2(@JvmField val listener: l5_2) : Binder()

class CastSession(val remoteMediaClient: h_2)

/** The cast service: code 3 removes the wrapped session listener, any other code adds it. */
class CastService : Binder() {
    val listeners = CopyOnWriteArrayList<l5_2>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        data.enforceInterface(DESCRIPTOR)
        val listener = (data.readStrongBinder() as A_2).listener
        if (code == 3) listeners.remove(listener) else listeners.addIfAbsent(listener)
        reply?.writeNoException()
        return true
    }

    /** The receiver starts a session. */
    fun startSession(): CastSession = CastSession(h_2()).also { s -> listeners.forEach { it.onSessionStarted(s) } }

    /** The receiver ends a session. */
    fun endSession(session: CastSession, error: Int) = listeners.forEach { it.onSessionEnded(session, error) }

    companion object {
        val DESCRIPTOR: String = y_2::class.java.name
    }
}

/** Logger of the cast framework. */
class g(private val tag: String) {
    fun a(t: Throwable, format: String, vararg args: Any?) {
        Log.w(tag, String.format(format, *args), t)
    }

    companion object {
        @JvmField
        val c = g("CastContext")
    }
}
