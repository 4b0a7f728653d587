/*
 * Serializable, so it can go back to the host in the "sdkResp" extra. Both checks read
 * response_code as text, empty when missing, so a missing code is neither a success nor finished.
 * 14000 is both.
 */
package models

import java.io.Serializable

/**
 * The gateway's answer: its fields, such as response_code, response_message and status.
 */
class SdkResponse(val params: Map<String, Any?>) : Serializable {

    private val responseCode: String
        get() = params["response_code"]?.toString().orEmpty()

    /** Message code 000: the step succeeded. */
    val isSuccess: Boolean
        get() = responseCode.endsWith("000")

    /** Status 14 (approved) or 13 (declined): the answer closes the transaction. */
    val isFinished: Boolean
        get() = responseCode.take(2) in listOf("13", "14")
}
