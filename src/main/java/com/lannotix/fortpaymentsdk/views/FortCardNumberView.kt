/*
 * A card number field that also accepts a stored card's masked number. Text set through setText
 * that contains a '*' counts as masked and valid until the user's first edit, which clears that
 * state and calls the callback with true. Other numbers need 12 to 19 digits that pass the Luhn
 * check.
 */
package com.lannotix.fortpaymentsdk.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.core.widget.doAfterTextChanged
import com.lannotix.fortpaymentsdk.R
import models.PaymentOption

class FortCardNumberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardInputView(context, attrs, R.string.hint_card_number, R.string.error_card_number, InputType.TYPE_CLASS_PHONE) {

    var environment: String? = null
        private set
    var paymentOption: PaymentOption? = null
        private set

    /** The text holds a stored card's masked number that the user has not edited. */
    private var masked = false
    /**
     * Set only during setText, whose write fires the text watcher, so that write isn't taken for a
     * user edit.
     */
    private var settingText = false
    private var onMaskedNumberChanged: ((Boolean) -> Unit)? = null

    init {
        etText.doAfterTextChanged {
            if (!settingText && masked) {
                masked = false
                onMaskedNumberChanged?.invoke(true)
            }
        }
    }

    fun setup(environment: String?, paymentOption: PaymentOption?) {
        this.environment = environment
        this.paymentOption = paymentOption
    }

    /** [callback] runs when the user edits a prefilled masked number. */
    fun setOnMaskedNumberChanged(callback: (Boolean) -> Unit) {
        onMaskedNumberChanged = callback
    }

    override fun setText(text: String) {
        settingText = true
        super.setText(text)
        settingText = false
        masked = '*' in text
    }

    /** The digits (and a stored card's '*') without spaces or direction marks. */
    val number: String
        get() = text.filter { it.isDigit() || it == '*' }

    override fun isValid(text: String): Boolean {
        val number = number
        if ('*' in number) return masked
        // Doubles every second digit from the right and takes 9 off any result above 9. For
        // 4111111111111111 the sum is 8 + 14 + 8 = 30, so it passes.
        return number.length in 12..19 && number.reversed().mapIndexed { i, c ->
            val d = c.digitToInt() * (i % 2 + 1)
            if (d > 9) d - 9 else d
        }.sum() % 10 == 0
    }
}
