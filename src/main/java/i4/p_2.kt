/*
 * Replies to the Dart result with the token string from a successful integrity response.
 */
package i4

import B2.IntegrityTokenResponse

/** Answers the Dart side with the integrity token. */
class p_2(val result: w4.m_2, val kind: Int) {
    fun invoke(response: IntegrityTokenResponse) = result.a(response.token())
}
