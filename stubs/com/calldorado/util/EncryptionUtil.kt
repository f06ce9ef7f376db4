// Stand-in for the Calldorado SDK's EncryptionUtil: AES/CBC/PKCS5 with a fresh 16-byte IV per
// request. The real SDK's server key is unknown; this build uses its own key, shared by the worker,
// the network log and a test's local server. A reply is the IV followed by the ciphertext.
package com.calldorado.util

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptionUtil {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16
    private val key = SecretKeySpec("cdo-standin-key!".toByteArray(Charsets.UTF_8), "AES")

    fun generateIv(): ByteArray = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }

    fun encrypt(plain: ByteArray, iv: ByteArray): ByteArray =
        Cipher.getInstance(TRANSFORMATION).run {
            init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
            doFinal(plain)
        }

    /** Decrypts with the given IV; null when the data doesn't decrypt with this key. */
    fun decrypt(data: ByteArray, iv: ByteArray): String? = try {
        Cipher.getInstance(TRANSFORMATION).run {
            init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            String(doFinal(data), Charsets.UTF_8)
        }
    } catch (e: Exception) {
        null
    }

    /** Decrypts a reply: its first 16 bytes are the IV. Null when it is too short or doesn't decrypt. */
    fun decrypt(data: ByteArray): String? =
        if (data.size <= IV_SIZE) null
        else decrypt(data.copyOfRange(IV_SIZE, data.size), data.copyOfRange(0, IV_SIZE))
}
