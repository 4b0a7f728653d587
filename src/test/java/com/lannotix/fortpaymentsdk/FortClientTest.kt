/*
 * Calls each FortApi endpoint directly against the shared local gateway and checks the response
 * code in its answer. FortClient keeps the server's RSA key in the static field rsaPublicKey, so
 * @Before clears it by reflection and every test starts from first contact. The last test shows
 * that a key cached from one gateway breaks encrypted calls to another until validate fetches the
 * new key.
 */
package com.lannotix.fortpaymentsdk

import fort.sdk.FortApi
import fort.sdk.FortClient
import gateway.GatewayStandIn
import models.SdkRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FortClientTest {

    private val api = FortApi.create(gateway.url)

    /** Each test starts as a fresh client: no server key is cached yet. */
    @Before
    fun forgetServerKey() {
        // set(null, ...) works only because the field is static. Renaming rsaPublicKey makes
        // getDeclaredField throw NoSuchFieldException.
        FortClient::class.java.getDeclaredField("rsaPublicKey").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Takes the first emission; blockingFirst rethrows if the call fails.
     */
    private fun code(request: Map<String, Any?>, call: (SdkRequest) -> io.reactivex.Observable<models.SdkResponse>) =
        call(SdkRequest(request)).blockingFirst().params["response_code"]

    @Test
    fun validateLogDataAndValidateCarAnswerFromTheRequest() {
        assertEquals("01000", code(requestMap(), api::validate))
        assertEquals("02000", code(requestMap(), api::logData))
        // A null sdk_token makes the gateway answer 00016, a missing parameter.
        assertEquals("00016", code(requestMap("sdk_token" to null), api::logData))
        val car = api.validateCar(SdkRequest(requestMap("sdk_token" to "car-token"))).blockingFirst()
        // validateCar returns raw JSON text, so the checks are on substrings; the text is the
        // failure message.
        assertTrue(car, car.contains("\"sdk_token\":\"car-token\"") && car.contains("01000"))
    }

    @Test
    fun getCustomerAndGenerateOtp() {
        assertEquals("03000", code(requestMap("service_command" to "GET_CUSTOMER"), api::getCustomer))
        val otp = api.generateOtp(SdkRequest(requestMap("service_command" to "GENERATE_OTP"))).blockingFirst()
        assertEquals("20000", otp.params["response_code"])
        assertEquals("0500000001", otp.params["phone_number"])
    }

    @Test
    fun paymentsAreDeclinedUnlessApproved() {
        // This reference was never approved, so the payment is declined.
        assertEquals("13006", code(requestMap("card_number" to "4111111111111111", "expiry_date" to "3012",
            "card_security_code" to "123"), api::pay))
        val approved = requestMap("digital_wallet" to "STCPAY", "otp" to "1234")
        gateway.approve(approved["merchant_reference"].toString())
        val answer = api.stcPurchase(SdkRequest(approved)).blockingFirst()
        assertEquals("14000", answer.params["response_code"])
        assertTrue(answer.isFinished && answer.isSuccess)

        // The gateway stores each payment under sdk_token/response_token, so these two tokens
        // fetch the full stored record.
        val stored = api.fetchSdkResponse("sdk-token", answer.params["response_token"].toString()).blockingFirst()
        assertEquals(approved["merchant_reference"], stored["merchant_reference"].asString)
        assertEquals("14000", stored["response_code"].asString)
    }

    @Test
    fun aChangedServerKeyIsRefreshedByValidate() {
        assertEquals("02000", code(requestMap(), api::logData))
        // A second gateway has its own certificate, and so its own RSA key.
        val restarted = GatewayStandIn()
        val other = FortApi.create(restarted.url)
        try {
            // The cached key is the old gateway's: generateOtp reads its plain-JSON error answer, pay cannot.
            val otp = other.generateOtp(SdkRequest(requestMap("service_command" to "GENERATE_OTP"))).blockingFirst()
            assertEquals("00071", otp.params["response_code"])
            assertThrows(RuntimeException::class.java) { other.pay(SdkRequest(requestMap())).blockingFirst() }
            // validate sends no body, and the key arrives in the TLS handshake and replaces the
            // cached one, after which generateOtp is accepted.
            assertEquals("01000", code(requestMap(), other::validate))
            assertEquals("20000", code(requestMap("service_command" to "GENERATE_OTP"), other::generateOtp))
        } finally {
            // Only this gateway is stopped; the shared one outlives the test.
            restarted.stop()
        }
    }
}
