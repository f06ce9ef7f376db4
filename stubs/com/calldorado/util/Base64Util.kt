// Stand-in for the Calldorado SDK's Base64Util: standard Base64 (RFC 4648, padded) for the
// encrypted request and reply bodies of the SDK's server protocol.
package com.calldorado.util

import java.util.Base64

object Base64Util {

    fun encodeBytes(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    fun decode(text: String): ByteArray = Base64.getMimeDecoder().decode(text.trim())

    fun decode(bytes: ByteArray): ByteArray = decode(String(bytes, Charsets.UTF_8))
}
