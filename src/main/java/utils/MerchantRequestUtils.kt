/*
 * Turns merchant request maps into gateway calls and answers. Every answer is the request's fields
 * overlaid by the gateway's, whether or not the gateway's answer could be read, so values such as
 * merchant_reference stay visible in the result.
 */
package utils

import com.google.gson.Gson
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import models.SdkRequest
import models.SdkResponse

object MerchantRequestUtils {

    @JvmStatic
    fun getPaymentOption(requestMap: Map<String, Any?>): String? = requestMap["payment_option"]?.toString()

    @JvmStatic
    fun isRememberMeEnabled(requestMap: Map<String, Any?>): Boolean = requestMap["remember_me"] == "YES"

    /** The answer's JSON fields over the request's. */
    @JvmStatic
    fun parseResponse(gson: Gson, json: String, requestMap: Map<String, Any?>): SdkResponse =
        createResponse(gson.fromJson<Map<String, Any?>>(json, Map::class.java), requestMap)

    /** Without answer fields, the request's with a failure code: no answer could be read. */
    @JvmStatic
    fun createResponse(answer: Map<String, Any?>?, requestMap: Map<String, Any?>): SdkResponse =
        SdkResponse(requestMap + (answer ?: NO_ANSWER))

    /** Runs [call] off the main thread; an answer that cannot be had or read is a failure answer. */
    suspend fun send(requestMap: Map<String, Any?>, call: (SdkRequest) -> Observable<SdkResponse>): SdkResponse =
        try {
            // blockingFirst waits for the first item. An empty Observable or an error throws and
            // is caught below.
            withContext(Dispatchers.IO) { call(SdkRequest(requestMap)).blockingFirst() }
        } catch (e: Exception) {
            createResponse(null, requestMap)
        }

    private val NO_ANSWER = mapOf(
        "response_code" to "00001",
        "response_message" to "The gateway's answer could not be read",
        "status" to "00",
    )
}
