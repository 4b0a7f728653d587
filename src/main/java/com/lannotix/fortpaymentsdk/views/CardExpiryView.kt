/*
 * Validates typed expiry text by its pattern and by comparing it with the device's current month.
 */
package com.lannotix.fortpaymentsdk.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.lannotix.fortpaymentsdk.R
import java.time.YearMonth

/** MM/YY, this month or later. */
class CardExpiryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardInputView(context, attrs, R.string.hint_expiry, R.string.error_expiry, InputType.TYPE_CLASS_DATETIME) {

    override fun isValid(text: String): Boolean {
        // matchEntire needs the whole text, so 1/30 or 12/2030 fail the pattern.
        val match = Regex("(0[1-9]|1[0-2])/(\\d{2})").matchEntire(text) ?: return false
        val (month, year) = match.destructured
        // YY is read as 20YY: 12/30 is December 2030, valid through that month.
        return !YearMonth.of(2000 + year.toInt(), month.toInt()).isBefore(YearMonth.now())
    }
}
