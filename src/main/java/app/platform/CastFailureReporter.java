/*
 * Handles a cast session's status callback by reading the player state and idle reason from the
 * session status, and sends a castFailed event carrying that reason to the listener when both
 * match.
 */
package app.platform;

import K1.q_2;

import M1.g;
import M1.h_2;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class CastFailureReporter extends g {
    public final CastEvents listener;
    public final h_2 session;

    public CastFailureReporter(h_2 session, CastEvents listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void e() {
        q_2 status = this.session.d();
        Integer playerState = status != null ? status.b0 : null;
        // The status is fetched again rather than reused, and each read is null-checked
        // separately, so a missing status yields null for either field.
        q_2 latestStatus = this.session.d();
        Integer idleReason = latestStatus != null ? latestStatus.c0 : null;
        // State 1 together with code 4 is reported as a failed cast.
        if (playerState != null && playerState.intValue() == 1 && idleReason != null && idleReason.intValue() == 4) {
            CastEvents.send(this.listener, MapsKt.mapOf(new Pair<>("type", "castFailed"), new Pair<>("error", idleReason)));
        }
    }
}
