/*
 * The key from generateKey must be the same SecretKeySpec in both directions. decrypt undoes
 * encrypt's layout by reading the IV from the first 16 decoded bytes.
 */
package ab

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256/CBC with a random IV; a text is Base64 of the IV followed by the ciphertext.
 */
class AesHelper {

    fun generateKey(): SecretKeySpec =
        SecretKeySpec(KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().encoded, "AES")

    fun encrypt(text: String, key: SecretKeySpec): String {
        // A fresh IV on each call, so equal texts give different outputs.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv)) }
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray()))
    }

    fun decrypt(text: String, key: SecretKeySpec): String {
        // trim drops surrounding whitespace such as a newline, which the decoder would reject.
        // Input that decodes to fewer than 16 bytes throws when the IV is taken.
        val bytes = Base64.getDecoder().decode(text.trim())
        val cipher = Cipher.getInstance(TRANSFORMATION)
            .apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes, 0, 16)) }
        return String(cipher.doFinal(bytes, 16, bytes.size - 16))
    }

    private companion object {
        const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    }
}
