// Stand-ins for Tink's primitive set entry and prefix map key, whose constructors Tink keeps
// private; TinkKey names Tink's CryptoFormat (com.google.crypto.tink:tink).
package tink

import com.google.crypto.tink.Key
import tinkproto.KeyStatus
import tinkproto.OutputPrefixType

typealias TinkKey = com.google.crypto.tink.CryptoFormat

class PrimitiveEntry(
    val fullPrimitive: Any?,
    val primitive: Any?,
    val outputPrefix: ByteArray?,
    val status: KeyStatus,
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
