// Names for Tink's key set protos, served by com.google.crypto.tink:tink.
package tinkproto

typealias KeysetKey = com.google.crypto.tink.proto.Keyset.Key
typealias KeyStatus = com.google.crypto.tink.proto.KeyStatusType
typealias OutputPrefixType = com.google.crypto.tink.proto.OutputPrefixType
