/*
 * Casts a successful result to an integrity token response and hands it to the i4.p_2 callback,
 * which replies to Dart with the token.
 */
package Y

import B2.IntegrityTokenResponse
import v2.SuccessListener

/** Hands a successful integrity response to its callback. */
class k_2(val kind: Int, val callback: i4.p_2) : SuccessListener {
    override fun onSuccess(result: Any?) = callback.invoke(result as IntegrityTokenResponse)
}
