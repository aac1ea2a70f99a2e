// Stand-in for the Play Integrity API. The integrity service is a licence check, so this
// stand-in always refuses: every token request fails, and no token is ever made.
package B2

import v2.r

/** Holder of the process-wide integrity component. */
class i_2 {
    companion object {
        @JvmField
        var a: G3.c_2? = null
    }
}

/** A token request. */
class g(@JvmField val nonce: String, @JvmField val cloudProjectNumber: Long)

interface IntegrityTokenResponse {
    fun token(): String
}

/** The integrity manager. */
class b_2 {
    fun a(request: g): r = r().apply { setException(IllegalStateException("Integrity service is not available")) }
}
