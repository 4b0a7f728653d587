// Stand-in for the payment gateway, a server this project cannot have (see README): an HTTPS
// MockWebServer on localhost whose certificate carries the RSA key the SDK reads from the TLS
// handshake. It opens each encrypted request with its private key and the request's AES key and
// answers from the request's own fields, encrypted with that AES key. A billing stand-in: a payment
// is declined unless a test's own call approved its merchant reference.
package gateway

import ab.AesHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.security.KeyStore
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class GatewayStandIn : Dispatcher() {

    private val certificate = HeldCertificate.Builder().rsa2048().signedBy(root).addSubjectAlternativeName("localhost").build()
    private val server = MockWebServer()
    private val approved = mutableSetOf<String>()
    private val finished = mutableSetOf<String>()
    private val results = mutableMapOf<String, Map<String, Any?>>()

    /** The environment URL: the base URL the host gives the SDK. */
    val url: String by lazy {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = this
        server.start()
        server.url("/").toString()
    }

    /** A test's own call: the payment of this merchant reference is approved. */
    fun approve(merchantReference: String) {
        approved += merchantReference
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val body = request.body.readUtf8()
        val path = request.path.orEmpty()
        if (path == "/FortAPI/sdk/response") {
            val tokens = gson.fromJson(body, Map::class.java)
            val stored = results["${tokens["sdk_token"]}/${tokens["response_token"]}"]
            return MockResponse().setBody(gson.toJson(stored ?: code("00017", "No result for these tokens")))
        }
        // The validate call without a body: the key goes out in the TLS handshake.
        if (body.isEmpty()) return MockResponse().setBody("")
        val key: SecretKeySpec
        val fields: Map<String, Any?>
        try {
            val envelope = gson.fromJson(body, JsonObject::class.java)
            val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, certificate.keyPair.private) }
            key = SecretKeySpec(rsa.doFinal(Base64.getDecoder().decode(envelope["key"].asString)), "AES")
            val json = gson.fromJson(aes.decrypt(envelope["data"].asString, key), JsonObject::class.java)
            @Suppress("UNCHECKED_CAST")
            fields = gson.fromJson(json["requestMap"], Map::class.java) as Map<String, Any?>
        } catch (e: Exception) {
            return MockResponse().setBody(gson.toJson(code("00071", "The request could not be opened")))
        }
        return MockResponse().setBody(aes.encrypt(gson.toJson(fields + answer(path, fields)), key))
    }

    private fun answer(path: String, fields: Map<String, Any?>): Map<String, Any?> {
        fun needs(vararg keys: String, success: () -> Map<String, Any?>) =
            keys.firstOrNull { fields[it]?.toString().isNullOrBlank() }?.let { code("00016", "Missing parameter $it") } ?: success()
        val reference = fields["merchant_reference"]?.toString()
        return when {
            path.endsWith("/validate") -> needs("sdk_token") { code("01000", "Valid") }
            path.endsWith("/logging") -> needs("sdk_token") { code("02000", "Logged") }
            reference != null && reference in finished -> code("04401", "Transaction already processed")
            fields["service_command"] == "GENERATE_OTP" ->
                needs("merchant_reference", "phone_number") { code("20000", "OTP sent") }
            fields["service_command"] == "GET_CUSTOMER" -> needs("customer_email") { code("03000", "Customer found") }
            fields["digital_wallet"] == "STCPAY" -> needs("merchant_reference", "phone_number", "otp") { pay(fields) }
            else -> needs("merchant_reference", "card_number", "expiry_date", "card_security_code") { pay(fields) }
        }
    }

    private fun pay(fields: Map<String, Any?>): Map<String, Any?> {
        val reference = fields["merchant_reference"].toString()
        finished += reference
        val result = (if (reference in approved) code("14000", "Success") else code("13006", "Declined")) +
            ("response_token" to UUID.randomUUID().toString())
        results["${fields["sdk_token"]}/${result["response_token"]}"] = fields + result
        return result
    }

    private fun code(code: String, message: String) =
        mapOf("response_code" to code, "response_message" to message, "status" to code.take(2))

    companion object {
        private val gson = Gson()
        private val aes = AesHelper()

        /** The one stand-in the tests and the example share. */
        val shared by lazy { GatewayStandIn() }

        /** One root for the JVM, named by the trust store; each stand-in's certificate is signed by it. */
        private val root: HeldCertificate = System.getProperty("gateway.root")?.let { HeldCertificate.decode(it) }
            ?: HeldCertificate.Builder().certificateAuthority(0).rsa2048().build().also {
                System.setProperty("gateway.root", it.certificatePem() + it.privateKeyPkcs8Pem())
                val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("gateway", it.certificate) }
                val file = File.createTempFile("gateway", ".p12").apply { deleteOnExit() }
                file.outputStream().use { out -> store.store(out, "changeit".toCharArray()) }
                System.setProperty("javax.net.ssl.trustStore", file.path)
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            }
    }
}
