/*
 * The base of the card form fields. Each wraps one EditText built in code, and a subclass supplies
 * the hint, the error string, the input type and its rule through isValid.
 */
package com.lannotix.fortpaymentsdk.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A card form field: one EditText that shows the field's error when its text breaks the rule.
 */
abstract class CardInputView(
    context: Context,
    attrs: AttributeSet?,
    hint: Int,
    private val error: Int,
    inputType: Int,
) : LinearLayout(context, attrs) {

    /**
     * Added in the initialiser, so it is the layout's first child, ahead of any children from XML.
     */
    internal val etText: EditText = EditText(context).also {
        it.setHint(hint)
        it.inputType = inputType
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    val text: String
        get() = etText.text.toString()

    internal open fun setText(text: String) = etText.setText(text)

    /**
     * Passes the enabled state on to the inner field, which LinearLayout alone doesn't do.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        etText.isEnabled = enabled
    }

    protected abstract fun isValid(text: String): Boolean

    /** Shows or clears the error; true when the text is valid. */
    fun validate(): Boolean = isValid(text).also { etText.error = if (it) null else context.getString(error) }
}
