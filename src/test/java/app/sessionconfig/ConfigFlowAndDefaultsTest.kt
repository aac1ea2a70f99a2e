/*
 * Tests three small pieces. TargetConfigProvider fills an option bag with the stream-sharing use
 * case, the StreamSharing target class and a unique target name, and rejects any other target
 * class. SuspendLambdaAction collects its flow into its terminal on every call. The s2 default
 * objects compare equal and are shared.
 */
package app.sessionconfig

import O.OptionPriority
import O.T0_2
import O.V0_2
import O.m0_2
import O.q0_2
import U.l_2
import app.coroutine.SuspendLambdaAction
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigFlowAndDefaultsTest {
    @Test
    fun targetConfigProviderMakesAStreamSharingConfig() {
        // The provider writes its defaults into this same bag, as the reads from options show.
        val options = m0_2.k()
        val provider = TargetConfigProvider(options)
        assertEquals(V0_2.STREAM_SHARING, options.g(T0_2.I, null))
        assertEquals(StreamSharing::class.java, options.g(l_2.Q, null))
        val name = options.g(l_2.P, null)!!
        // The default name is StreamSharing's canonical name, a dash and a suffix that differs
        // between providers.
        assertTrue(name.startsWith(StreamSharing::class.java.canonicalName + "-"))
        assertNotEquals(name, TargetConfigProvider(m0_2.k()).options.g(l_2.P, null))
        // A name that is already present is kept.
        assertEquals("kept", TargetConfigProvider(m0_2.k().apply { s(l_2.P, "kept") }).options.g(l_2.P, null))

        assertEquals(options, provider.a())
        // A provider made with no bag throws NullPointerException from this call.
        assertThrows(NullPointerException::class.java) { TargetConfigProvider().a() }
        assertEquals(V0_2.STREAM_SHARING, provider.b().i(T0_2.I))
        assertEquals(name, provider.buildCameraConfig().i(l_2.P))

        // applyConfig copies the other bag's option into the provider's bag, together with its
        // REQUIRED priority.
        val other = m0_2.k().apply { n(l_2.P, OptionPriority.REQUIRED, "given") }
        provider.applyConfig(q0_2.e(other))
        assertEquals("given", options.i(l_2.P))
        assertEquals(OptionPriority.REQUIRED, options.a(l_2.P))

        // A target class other than StreamSharing is refused at construction.
        val wrong = m0_2.k().apply { s(l_2.Q, String::class.java) }
        val error = assertThrows(IllegalArgumentException::class.java) { TargetConfigProvider(wrong) }
        assertTrue(error.message!!.startsWith("Invalid target class configuration for "))
    }

    @Test
    fun suspendLambdaActionCollectsTheFactoryIntoTheTerminalEachInvoke() = runBlocking {
        var runs = 0
        val received = ArrayList<Any?>()
        // The flow body runs again on each invoke, so runs counts the calls and each call emits
        // "a" and then that count.
        val action = SuspendLambdaAction(flow { runs++; emit("a"); emit(runs) }, t0.a_2 { received.add(it) })
        action(this)
        action(this)
        assertEquals(listOf("a", 1, "a", 2), received)
    }

    @Test
    fun s2DefaultsAreAllEqualAndTheClientKeyIsBuiltOnce() {
        // Fresh s2.a_2 instances equal s2.a_2.b and share its hash code. s2.b_2.a is one shared
        // instance with id 7.
        assertEquals(s2.a_2.b, s2.a_2())
        assertEquals(s2.a_2.b.hashCode(), s2.a_2().hashCode())
        assertNotEquals(s2.a_2.b, Any())
        assertEquals(7, s2.b_2.a.id)
        assertTrue(s2.b_2.a === s2.b_2.a)
    }
}
