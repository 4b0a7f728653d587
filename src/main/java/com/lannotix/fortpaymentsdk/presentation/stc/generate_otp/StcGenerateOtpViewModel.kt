/*
 * Backs the mobile number step. The typed number's validity is published as LiveData. The OTP
 * request's progress goes out as a flow that first shows Loading and then the gateway's Success or
 * Error.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fort.sdk.FortApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import model.Resource
import models.MerchantRequest
import utils.MerchantRequestUtils

class StcGenerateOtpViewModel(private val fortApi: FortApi) : ViewModel() {

    private val valid = MutableLiveData<Boolean>()
    val isValid: LiveData<Boolean> = valid

    /**
     * replay = 1 keeps the latest state for a collector that starts late.
     */
    private val states = MutableSharedFlow<Resource>(replay = 1)
    val state: SharedFlow<Resource> = states

    /** A Saudi mobile number: 05 and eight digits, or 9665 and eight digits. */
    fun onMobileNumberChanged(mobileNumber: String) {
        // 0512345678 and 966512345678 both match, while 512345678 does not. matches needs the
        // whole string, so spaces or a leading + also fail.
        valid.value = Regex("(05|9665)\\d{8}").matches(mobileNumber)
    }

    @Suppress("UNUSED_PARAMETER")
    fun generateOtp(context: Context, merchantReq: MerchantRequest, mobileNumber: String) {
        val requestMap = merchantReq.requestMap +
            mapOf("service_command" to "GENERATE_OTP", "phone_number" to mobileNumber)
        states.tryEmit(Resource.Loading)
        viewModelScope.launch {
            states.emit(Resource.of(MerchantRequestUtils.send(requestMap, fortApi::generateOtp)))
        }
    }
}
