/*
 * Groups the four card views so the pay button can validate them together and turn their text into
 * the gateway's card fields.
 */
package forms

import com.lannotix.fortpaymentsdk.views.CardCvvView
import com.lannotix.fortpaymentsdk.views.CardExpiryView
import com.lannotix.fortpaymentsdk.views.CardHolderNameView
import com.lannotix.fortpaymentsdk.views.FortCardNumberView

/** The four fields the pay button reads and checks. */
class CardFormFields(
    private val cardNumber: FortCardNumberView,
    private val cvv: CardCvvView,
    private val expiry: CardExpiryView,
    private val holderName: CardHolderNameView,
) {
    /** Checks every field, so each bad one shows its error. */
    fun validate(): Boolean = listOf(cardNumber, cvv, expiry, holderName).map { it.validate() }.all { it }

    fun requestFields(): Map<String, String> = mapOf(
        "card_number" to cardNumber.number,
        "expiry_date" to expiry.text.split("/").reversed().joinToString(""),
        "card_security_code" to cvv.text,
        "card_holder_name" to holderName.text.trim(),
    )
}
