// Stand-in registry handing on to Tink's global serialization registry
// (com.google.crypto.tink:tink).
package tinkinternal

import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.Key
import com.google.crypto.tink.internal.MutableSerializationRegistry
import com.google.crypto.tink.internal.ProtoKeySerialization

class SerializationRegistry private constructor(private val registry: MutableSerializationRegistry) {
    /**
     * Always grants secret-key access, which Tink's registry otherwise takes from its caller.
     */
    fun parseKey(serialization: ProtoKeySerialization): Key =
        registry.parseKeyWithLegacyFallback(serialization, InsecureSecretKeyAccess.get())

    companion object {
        @JvmField
        val GLOBAL = SerializationRegistry(MutableSerializationRegistry.globalInstance())
    }
}
