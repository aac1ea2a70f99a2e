package app.sessionconfig

import I.D_2
import O.S0_2
import O.T0_2
import O.U_2
import O.V0_2
import O.g
import O.l0_2
import O.m0_2
import O.q0_2
import U.l_2
import java.util.UUID
import y.a_2

/**
 * Only instances built from options expose config. Options become a stream-sharing config whose
 * target class is StreamSharing.
 */
class TargetConfigProvider : S0_2, D_2 {

    // 0 when built from options; any other value has no config to expose.
    @JvmField
    val variant: Int

    @JvmField
    val options: m0_2

    /**
     * Creates a [TargetConfigProvider] from a set of options.
     *
     * @param options An [m0_2] which will be base of the configuration
     */
    constructor(options: m0_2) {
        variant = 0
        this.options = options
        // 配置目标ConfigProvider:将 StreamSharing 类作为目标注入
        val targetClassOption = l_2.Q
        val targetClass = options.g(targetClassOption, null) as Class<*>?
        if (targetClass != null && targetClass != StreamSharing::class.java) {
            throw IllegalArgumentException("Invalid target class configuration for $this: $targetClass")
        }
        options.s(T0_2.I, V0_2.STREAM_SHARING)
        options.s(targetClassOption, StreamSharing::class.java)
        // A name already present is kept. Otherwise a unique one is made: StreamSharing's
        // canonical name, "-", then a random UUID.
        val targetNameOption = l_2.P
        if (options.g(targetNameOption, null) == null) {
            options.s(targetNameOption, StreamSharing::class.java.canonicalName + "-" + UUID.randomUUID())
        }
    }

    constructor() {
        variant = 1
        options = m0_2.k()
    }

    override fun a(): l0_2 {
        // The no-arg instance has empty options but still throws here.
        when (variant) {
            0 -> return options
            else -> throw NullPointerException()
        }
    }

    override fun b(): T0_2 {
        return StreamSharingConfig(q0_2.e(options))
    }

    fun buildCameraConfig(): a_2 {
        return a_2(q0_2.e(options))
    }

    fun applyConfig(config: U_2) {
        // Options and values are copied over together with their priority
        for (option in config.f()) {
            @Suppress("UNCHECKED_CAST")
            val objectOption = option as g<Any>
            val priority = config.a(objectOption)
            val value = config.i(objectOption)
            // The priority is carried over, so merging cannot silently change how each option
            // conflicts with later values.
            options.n(objectOption, priority, value)
        }
    }
}
