/*
 * Holder name field: any text that isn't only whitespace passes, and CardFormFields trims it
 * before sending.
 */
package com.lannotix.fortpaymentsdk.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.lannotix.fortpaymentsdk.R

class CardHolderNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardInputView(
    context, attrs, R.string.hint_holder_name, R.string.error_holder_name,
    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
) {
    override fun isValid(text: String) = text.isNotBlank()
}
