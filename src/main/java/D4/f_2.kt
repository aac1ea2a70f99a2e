/*
 * Sends a failed integrity request back to the Dart result as error integrity_failed, with the
 * exception's message or a fixed fallback text.
 */
package D4

import v2.FailureListener

/** Answers the Dart side with the integrity failure. */
class f_2(val result: w4.m_2, val kind: Int) : FailureListener {
    override fun onFailure(e: Exception) = result.c("integrity_failed", e.message ?: "Play Integrity error", null)
}
