/*
 * Formats the amount from the activity's merchant request and its intent's currencyDecimalPoints
 * extra. Pay navigates to secondaryStartFragment with shouldNavigateBack set, the same flag that
 * StcGenerateOtpFragmentArgs reads.
 */
package com.lannotix.fortpaymentsdk.presentation.stc

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import base.BasePaymentActivity
import com.lannotix.fortpaymentsdk.R
import utils.PaymentHelper

/**
 * The STC page: the amount and a button that opens the mobile number dialog, which pops back here.
 */
class StcPayFragment : Fragment(R.layout.fragment_stc_pay) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as BasePaymentActivity
        view.findViewById<TextView>(R.id.tvAmount).text = PaymentHelper.formatAmount(
            activity.getMerchantRequest().requestMap, activity.intent.getIntExtra("currencyDecimalPoints", 0),
        )
        view.findViewById<View>(R.id.btnPay).setOnClickListener {
            findNavController().navigate(R.id.secondaryStartFragment, bundleOf("shouldNavigateBack" to true))
        }
    }
}
