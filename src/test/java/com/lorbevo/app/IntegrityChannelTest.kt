/*
 * Drives the integrity channel under Robolectric. A well-formed token request reaches the
 * integrity manager, and its refusal comes back as an integrity_failed error, while malformed
 * requests and other methods are turned away first. Replies are posted to the main thread, so a
 * result is read only once the looper has been idled, which the call helper does after each
 * invoke.
 */
package com.lorbevo.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntegrityChannelTest {
    private val integrity = "com.lorbevo.app/integrity"

    @Test
    fun tokenRequestGoesToTheServiceWhichRefuses() {
        // The component holder is static, so it is cleared first to make this request the one that
        // creates it.
        B2.i_2.a = null
        val activity = startApp().get()
        val args = mapOf("nonce" to "n0nce", "cloudProjectNumber" to "123456")
        val reply = activity.messenger.invoke(integrity, "requestToken", args)
        assertTrue("answered on the main thread, not at once", !reply.replied)
        // Any call idles the main looper, which delivers the reply still queued from the token
        // request; the result of the noop call itself is not checked.
        activity.call("noop", channel = integrity)
        assertEquals("integrity_failed", reply.errorCode)
        assertEquals("Integrity service is not available", reply.errorMessage)
        val component = B2.i_2.a!!
        assertSame(activity.application, component.context)
        // A second request must reuse the component made by the first rather than replace it.
        activity.call("requestToken", args, integrity)
        assertSame(component, B2.i_2.a)
    }

    @Test
    fun badArgumentsAndOtherMethodsAreRefused() {
        val activity = startApp().get()
        // A missing cloudProjectNumber, a blank nonce and null arguments are each refused with
        // bad_args.
        for (args in listOf(mapOf("nonce" to "n"), mapOf("nonce" to " ", "cloudProjectNumber" to "1"), null)) {
            assertEquals("bad_args", activity.call("requestToken", args, integrity).errorCode)
        }
        // A non-numeric project number passes the argument check and fails only when parsed, so
        // the parse message comes back under integrity_failed.
        val notANumber = activity.call("requestToken", mapOf("nonce" to "n", "cloudProjectNumber" to "12ab"), integrity)
        assertEquals("integrity_failed", notANumber.errorCode)
        assertEquals("For input string: \"12ab\"", notANumber.errorMessage)
        // getWindowSize belongs to the device_info channel, so this channel reports it as not
        // implemented.
        assertTrue(activity.call("getWindowSize", channel = integrity).notImplemented)
    }
}
