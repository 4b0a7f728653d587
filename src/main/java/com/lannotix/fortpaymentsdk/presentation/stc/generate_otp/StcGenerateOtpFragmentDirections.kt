/*
 * Builds the navigation from the generate-OTP step to the OTP step, carrying the mobile number
 * under the key StcOtpFragment reads.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.lannotix.fortpaymentsdk.R

class StcGenerateOtpFragmentDirections private constructor() {
    companion object {
        fun actionStcGenerateOtpFragmentToStcOtpSuccess(mobileNumber: String): NavDirections =
            object : NavDirections {
                // The action id must exist in the current navigation graph, or navigate throws.
                override fun getActionId() = R.id.action_stcGenerateOtpFragment_to_stcOtpSuccess
                override fun getArguments(): Bundle = bundleOf("mobileNumber" to mobileNumber)
            }
    }
}
