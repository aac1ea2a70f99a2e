// Stand-ins for Tink's primitive set entry and prefix map key, whose constructors Tink keeps
// private.
package tink

import com.google.crypto.tink.Key
import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.OutputPrefixType

class PrimitiveEntry(
    val fullPrimitive: Any?,
    val primitive: Any?,
    val outputPrefix: ByteArray?,
    val status: KeyStatusType,
    val outputPrefixType: OutputPrefixType,
    val keyId: Int,
    val keyType: String,
    val key: Key,
)

/** Output prefix bytes, equal by content. */
class PrefixBytes(private val bytes: ByteArray?) {
    override fun equals(other: Any?) = other is PrefixBytes && bytes.contentEquals(other.bytes)

    override fun hashCode() = bytes.contentHashCode()
}
