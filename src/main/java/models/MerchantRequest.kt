/*
 * Serializable, so it travels in intent extras and bundles under "merchantReq". phoneNumber reads
 * phone_number as text and is null when it is absent.
 */
package models

import java.io.Serializable

/**
 * What the merchant asks for: the gateway fields (amount, currency, command, merchant_reference,
 * customer_email, sdk_token, phone_number, ...) and whether the SDK shows its own pages.
 */
class MerchantRequest(
    val requestMap: Map<String, Any?>,
    val isShowResponsePage: Boolean = false,
) : Serializable {

    val phoneNumber: String?
        get() = requestMap["phone_number"]?.toString()
}
