// Stand-in for CameraX's config options: option (g), config (U_2), mutable config (l0_2),
// immutable options bundle (q0_2), mutable options bundle (m0_2), use-case config (T0_2), capture
// types (V0_2) and the builder interface (S0_2).
package O

class g<T>(val id: String, val valueClass: Class<*>)

enum class OptionPriority { ALWAYS_OVERRIDE, REQUIRED, OPTIONAL }

interface U_2 {
    fun f(): Set<g<*>>
    fun a(option: g<*>): OptionPriority
    fun <T> i(option: g<T>): T?
}

interface l0_2 : U_2

open class q0_2(protected val entries: MutableMap<g<*>, Pair<OptionPriority, Any?>>) : U_2 {
    override fun f(): Set<g<*>> = entries.keys

    override fun a(option: g<*>): OptionPriority = entry(option).first

    @Suppress("UNCHECKED_CAST")
    override fun <T> i(option: g<T>): T? = entry(option).second as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> g(option: g<T>, default: T?): T? = if (option in entries) entries[option]!!.second as T? else default

    private fun entry(option: g<*>) = entries[option] ?: throw IllegalArgumentException("Option does not exist: ${option.id}")

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun e(config: U_2): q0_2 =
            q0_2(config.f().associateWithTo(LinkedHashMap()) { config.a(it) to config.i(it as g<Any?>) })
    }
}

class m0_2 private constructor() : q0_2(LinkedHashMap()), l0_2 {
    fun <T> s(option: g<T>, value: T?) = n(option, OptionPriority.OPTIONAL, value)

    /**
     * Overwrites any earlier entry whatever its priority; CameraX's MutableOptionsBundle keeps a
     * value per priority and throws on two different REQUIRED values.
     */
    fun <T> n(option: g<T>, priority: OptionPriority, value: T?) {
        entries[option] = priority to value
    }

    companion object {
        fun k() = m0_2()
    }
}

enum class V0_2 { STREAM_SHARING }

interface T0_2 : U_2 {
    companion object {
        val I = g<V0_2>("camerax.core.useCase.captureType", V0_2::class.java)
    }
}

interface S0_2 {
    fun a(): l0_2
    fun b(): T0_2
}
