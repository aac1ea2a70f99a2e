// Stand-in for Tink's AES-CTR-HMAC AEAD parameters, with one type for hash types and variants.
package tinkaead

enum class ParameterType { SHA1, SHA224, SHA256, SHA384, SHA512, TINK, CRUNCHY, NO_PREFIX }

/**
 * There is no IV size and no size checks, unlike Tink's AesCtrHmacAeadParameters, whose builder
 * validates sizes.
 */
class AesCtrHmacParameters(
    val aesKeySize: Int,
    val hmacKeySize: Int,
    val tagSize: Int,
    val variant: ParameterType,
    val hashType: ParameterType,
)
