/*
 * Shared test helpers: one gateway for all tests, request maps with unique merchant references,
 * the host's start intent, and waits that pump the main looper until an asynchronous answer lands.
 */
package com.lannotix.fortpaymentsdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import gateway.GatewayStandIn
import models.MerchantRequest
import models.SdkResponse
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

val gateway = GatewayStandIn.shared

/**
 * Map plus lets later keys win, so extra pairs override the defaults, and a pair with null keeps
 * its key with a null value. The amount 10000 with two decimal points is 100.00.
 */
fun requestMap(vararg extra: Pair<String, Any?>): Map<String, Any?> = mapOf(
    "amount" to "10000", "currency" to "SAR", "command" to "PURCHASE", "sdk_token" to "sdk-token",
    "merchant_reference" to UUID.randomUUID().toString(), "customer_email" to "buyer@example.com",
    "phone_number" to "0500000001",
) + extra

/** The intent a host starts a screen with. */
fun hostIntent(screen: Class<*>, request: MerchantRequest): Intent =
    Intent(RuntimeEnvironment.getApplication(), screen)
        .putExtra("environment", gateway.url)
        .putExtra("merchantReq", request)
        .putExtra("currencyDecimalPoints", 2)

/** Runs the main looper until [condition] holds: the gateway answers on another thread. */
fun waitUntil(condition: () -> Boolean) {
    // After 20 seconds, check throws IllegalStateException("timed out").
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        // Idling runs the callbacks posted to the main looper, where the answer is delivered.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The answer the activity handed back, checked against the result code and response code. */
fun assertResult(activity: Activity, resultCode: Int, responseCode: String): SdkResponse {
    waitUntil { activity.isFinishing }
    val shadow = shadowOf(activity)
    assertEquals(resultCode, shadow.resultCode)
    // The sdkResp extra must hold an SdkResponse; a missing extra or another type makes the cast
    // throw.
    val response = shadow.resultIntent.getSerializableExtra("sdkResp") as SdkResponse
    assertEquals(responseCode, response.params["response_code"])
    return response
}
