/*
 * Reads the generate-OTP step's launch values from its argument bundle, using the same keys
 * BasePaymentActivity reads from its intent.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp

import android.os.Bundle
import models.MerchantRequest

class StcGenerateOtpFragmentArgs(
    val environment: String?,
    val merchantReq: MerchantRequest,
    val shouldNavigateBack: Boolean,
) {
    companion object {
        /**
         * A missing merchantReq throws at the cast; a missing flag reads as false.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = StcGenerateOtpFragmentArgs(
            bundle.getString("environment"),
            bundle.getSerializable("merchantReq") as MerchantRequest,
            bundle.getBoolean("shouldNavigateBack"),
        )
    }
}
