// Stand-in for the Google Cast framework's session manager listener.
package n2

import L1.CastSession

/**
 * Only three callbacks, without a sessionId or wasSuspended argument, unlike Cast's
 * SessionManagerListener, which has nine.
 */
interface l5_2 {
    fun onSessionStarted(session: CastSession)
    fun onSessionResumed(session: CastSession)
    fun onSessionEnded(session: CastSession, error: Int)
}
