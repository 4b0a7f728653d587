/*
 * Wraps a request for the server in two layers: the server's RSA public key, which getPublicKey
 * takes from the TLS peer certificates, encrypts the AES key, and that AES key encrypts the JSON.
 * A null or empty certificate list, or a first key that is not RSA, gives a null key.
 */
package za

import ab.AesHelper
import com.google.gson.JsonObject
import java.security.cert.Certificate
import java.security.interfaces.RSAPublicKey
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {

    /** The server's RSA key: that of the first peer certificate of the TLS handshake. */
    @JvmStatic
    fun getPublicKey(certificates: List<Certificate>?): RSAPublicKey? =
        certificates?.firstOrNull()?.publicKey as? RSAPublicKey

    /** The request body: {"key": the AES key under the RSA key, "data": the JSON under the AES key}. */
    @JvmStatic
    fun encryptRequestData(json: String, rsaPublicKey: RSAPublicKey?, secretKey: SecretKeySpec): String {
        // The receiver must use the same PKCS#1 v1.5 transformation to recover the raw AES key
        // bytes.
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, rsaPublicKey) }
        return JsonObject().apply {
            addProperty("key", Base64.getEncoder().encodeToString(rsa.doFinal(secretKey.encoded)))
            addProperty("data", AesHelper().encrypt(json, secretKey))
        }.toString()
    }
}
