/*
 * Takes the OTP for the number entered on the step before and sends the purchase: the merchant
 * request plus the wallet, phone and OTP fields goes to the gateway's stcPurchase. The result is
 * posted to the activity-scoped StcViewModel; this fragment neither navigates nor finishes.
 */
package com.lannotix.fortpaymentsdk.presentation.stc

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import base.BasePaymentActivity
import com.lannotix.fortpaymentsdk.R
import fort.sdk.FortApi
import kotlinx.coroutines.launch
import model.Resource
import utils.MerchantRequestUtils
import utils.PaymentHelper
import viewmodel.StcViewModel

/**
 * The OTP step: shows where the OTP went, takes it and purchases with STC Pay; the answer goes to
 * StcActivity through the shared view model.
 */
class StcOtpFragment : Fragment(R.layout.fragment_stc_otp) {

    private val stcViewModel: StcViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing number reads as empty and masks to an empty string. A number such as
        // 0512345678 shows as ******5678.
        val mobileNumber = requireArguments().getString("mobileNumber").orEmpty()
        view.findViewById<TextView>(R.id.tvDescription).text =
            getString(R.string.otp_sent_to, PaymentHelper.maskNumber(mobileNumber, 4))
        val etOtp = view.findViewById<EditText>(R.id.etOtp)
        view.findViewById<View>(R.id.btnPay).setOnClickListener { button ->
            button.isEnabled = false
            val activity = requireActivity() as BasePaymentActivity
            // The added fields win over merchant fields with the same name, because the right-hand
            // map wins in Kotlin's map plus.
            val requestMap = activity.getMerchantRequest().requestMap + mapOf(
                "digital_wallet" to "STCPAY",
                "phone_number" to mobileNumber,
                "otp" to etOtp.text.toString(),
            )
            val fortApi = FortApi.create(activity.getEnvironment())
            lifecycleScope.launch {
                stcViewModel.handleResult(Resource.of(MerchantRequestUtils.send(requestMap, fortApi::stcPurchase)))
            }
        }
    }
}
