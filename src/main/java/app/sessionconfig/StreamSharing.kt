package app.sessionconfig

import O.T0_2
import O.U_2
import O.q0_2

/** The stream-sharing use case: the target class of [TargetConfigProvider]'s configs. */
class StreamSharing

/** The stream-sharing use case's config, over its options. */
class StreamSharingConfig(config: q0_2) : T0_2, U_2 by config
