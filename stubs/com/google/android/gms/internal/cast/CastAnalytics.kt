// Stand-in for the Cast framework's internal binder helper (u_2) and its analytics: the device and
// log sink (M_2), session records (U2_2), their events, and the logged messages, which keep the
// values set so that what is logged can be read back.
package com.google.android.gms.internal.cast

import android.os.IBinder
import android.os.Parcel
import android.os.SystemClock
import app.core.ComponentHolder
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object u_2 {
    @JvmStatic
    fun d(parcel: Parcel, binder: IBinder?) = parcel.writeStrongBinder(binder)
}

/** The analytics sink and the device it reports on. */
class M_2(private val deviceName: String?) {
    val logged = ArrayList<Pair<r0_2, Int>>()

    fun zza(): Any? = deviceName

    fun a(entry: r0_2, code: Int) {
        logged.add(entry to code)
    }
}

/** The cast options. */
class e

class N1_2(val holder: ComponentHolder)

class Logger(val tag: String) {
    fun format(format: String, vararg args: Any?): String = String.format(Locale.ROOT, format, *args)
}

class ClientHolder(var listener: Any?)

/** An analytics session: what it collects until it is serialized. */
class U2_2(m: M_2, appId: String?) {
    val a = m
    val b = ArrayList<V2_2>()
    val c = ArrayList<c_2>()
    val d = ArrayList<g1_2>()
    val e = LinkedHashMap<String, d_2>()
    val f = m
    val g = appId
    val h = SystemClock.elapsedRealtime()
    val i = System.currentTimeMillis()
    var j: ClientHolder? = null
    var k: String? = null
    var l: Long? = null
    var m: Long? = null
    var state = 0

    fun b(state: Int) {
        this.state = state
    }

    companion object {
        val n = Logger("SessionAnalytics")
        const val o = "cast-sdk"
    }
}

/** A session event: code, time, flag, base time and type. */
class V2_2(val a: Int?, val b: Long, val c: Boolean?, val e: Int) {
    var d = 0L
}

/** A media event: type, time and base time. */
class c_2(val a: Int, val b: Long, val c: Long)

/** A command: name, count, status, first and last time, base time. */
class g1_2(val a: String, val b: Long, val c: Int, val d: Long, val e: Long, val f: Long)

/** Device stats: first and last time, base time, counter and type. */
class d_2(val a: Long, val b: Long, val c: Long, val d: AtomicInteger, val e: Int)

open class Message {
    val values = LinkedHashMap<String, Any?>()
}

class Builder(@JvmField val Y: Message) {
    /** Copy-on-write point: the message is built in place here. */
    fun c() {}

    fun a(): Message = Y
}

class r0_2 : Message() {
    companion object {
        fun m() = Builder(r0_2())
        fun t(x: r0_2, v: Long) = x.values.set("startTime", v)
        fun y(x: r0_2, v: Long) = x.values.set("sessionTag", v)
        fun u(x: r0_2, v: Long) = x.values.set("castSessionTag", v)
        fun r(x: r0_2, v: k0_2) = x.values.set("appInfo", v)
        fun q(x: r0_2, v: x0_2) = x.values.set("receiverInfo", v)
    }
}

class k0_2 : Message() {
    companion object {
        fun l() = Builder(k0_2())
        fun n(x: k0_2, v: String) = x.values.set("sdkTag", v)
        fun m(x: k0_2, v: String?) = x.values.set("appTag", v)
    }
}

class J0_2 : Message() {
    companion object {
        fun l() = Builder(J0_2())
        fun m(x: J0_2, v: String) = x.values.set("device", v)
    }
}

class x0_2 : Message() {
    companion object {
        fun l() = Builder(x0_2())
        fun m(x: x0_2, v: J0_2) = x.values.set("device", v)
        fun n(x: x0_2, v: Long) = x.values.set("receiverSessionHash", v)
        fun o(x: x0_2, v: List<v0_2>) = x.values.set("sessionEvents", v)
        fun q(x: x0_2, v: List<B0>) = x.values.set("mediaEvents", v)
        fun p(x: x0_2, v: List<t0_2>) = x.values.set("commands", v)
        fun r(x: x0_2, v: List<z0>) = x.values.set("deviceStats", v)
    }
}

class v0_2 : Message() {
    companion object {
        fun l() = Builder(v0_2())
        fun p(x: v0_2, v: Int) = x.values.set("type", v)
        fun m(x: v0_2, v: Int) = x.values.set("offset", v)
        fun n(x: v0_2, v: Int) = x.values.set("code", v)
        fun o(x: v0_2, v: Boolean) = x.values.set("flag", v)
    }
}

class B0 : Message() {
    companion object {
        fun l() = Builder(B0())
        fun m(x: B0, v: Int) = x.values.set("offset", v)
        fun n(x: B0, v: Int) = x.values.set("type", v)
    }
}

class t0_2 : Message() {
    companion object {
        fun l() = Builder(t0_2())
        fun q(x: t0_2, v: Int) = x.values.set("type", v)
        fun m(x: t0_2, v: Int) = x.values.set("count", v)
        fun n(x: t0_2, v: Int) = x.values.set("status", v)
        fun o(x: t0_2, v: Int) = x.values.set("firstOffset", v)
        fun p(x: t0_2, v: Int) = x.values.set("lastOffset", v)
    }
}

class z0 : Message() {
    companion object {
        fun l() = Builder(z0())
        fun p(x: z0, v: Int) = x.values.set("type", v)
        fun m(x: z0, v: Int) = x.values.set("count", v)
        fun n(x: z0, v: Int) = x.values.set("firstOffset", v)
        fun o(x: z0, v: Int) = x.values.set("lastOffset", v)
    }
}
