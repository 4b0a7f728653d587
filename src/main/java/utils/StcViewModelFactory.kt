/*
 * Returns StcGenerateOtpViewModel, with a gateway client for the given environment, whatever class
 * is requested. The unchecked cast then fails at the caller if another class was asked for.
 */
package utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lannotix.fortpaymentsdk.presentation.stc.generate_otp.StcGenerateOtpViewModel
import fort.sdk.FortApi

object StcViewModelFactory {
    fun create(environment: String?): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            StcGenerateOtpViewModel(FortApi.create(environment)) as T
    }
}
