/*
 * A CVV field whose required length follows the card scheme: three digits until setUpPaymentOption
 * sets another length, such as four for AMEX.
 */
package com.lannotix.fortpaymentsdk.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.lannotix.fortpaymentsdk.R
import models.PaymentOption

class CardCvvView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardInputView(
    context, attrs, R.string.hint_cvv, R.string.error_cvv,
    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
) {
    private var cvvLength = 3

    internal fun setUpPaymentOption(paymentOption: PaymentOption) {
        cvvLength = paymentOption.cvvLength
    }

    /**
     * Checks exact length only: with AMEX, 123 fails and 1234 passes.
     */
    override fun isValid(text: String) = text.length == cvvLength && text.all { it.isDigit() }
}
