// Stand-in for the Calldorado SDK's ResponseDecryptionUtil (network log): a logged reply of the
// form "...<body>BASE64</body>..." is decoded and decrypted with EncryptionUtil (IV + ciphertext).
package com.calldorado.util.crypt

import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil

object ResponseDecryptionUtil {

    /** The decrypted text, or null when the body holds no <body> part or it doesn't decrypt. */
    fun decryptResponse(response: String): String? {
        val start = response.indexOf("<body>")
        val end = response.indexOf("</body>", start + 1)
        if (start < 0 || end < 0) return null
        return try {
            EncryptionUtil.decrypt(Base64Util.decode(response.substring(start + 6, end)))
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
