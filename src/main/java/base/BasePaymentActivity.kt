/*
 * Gives each SDK screen typed access to its launch extras and one way to finish with an answer,
 * through PaymentHelper.finishWithResponse.
 */
package base

import androidx.appcompat.app.AppCompatActivity
import models.MerchantRequest
import models.SdkResponse
import utils.PaymentHelper

/**
 * The screens the host starts: the merchant request ("merchantReq") and the gateway's base URL
 * ("environment") come in the intent extras.
 */
abstract class BasePaymentActivity : AppCompatActivity() {

    /**
     * Throws when the extra is missing, since null can't be cast to MerchantRequest.
     */
    fun getMerchantRequest(): MerchantRequest = intent.getSerializableExtra("merchantReq") as MerchantRequest

    fun getEnvironment(): String? = intent.getStringExtra("environment")

    fun handleResponse(sdkResponse: SdkResponse) = PaymentHelper.finishWithResponse(this, sdkResponse)
}
