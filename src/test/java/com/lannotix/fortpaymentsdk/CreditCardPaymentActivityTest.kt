/*
 * Drives the card payment screen end to end under Robolectric against the shared local gateway.
 * Each test starts the activity with a host intent, types into the inner text of each
 * CardInputView, clicks pay, and reads the answer the activity hands back. requestMap gives every
 * request a fresh merchant reference, so a payment is declined with 13006 unless the test approved
 * that reference on the gateway first. waitUntil and assertResult pump the main looper while the
 * gateway answers.
 */
package com.lannotix.fortpaymentsdk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lannotix.fortpaymentsdk.presentation.credit.CreditCardPaymentActivity
import com.lannotix.fortpaymentsdk.presentation.response.CreditCardResponseActivity
import com.lannotix.fortpaymentsdk.views.CardInputView
import models.MerchantRequest
import models.MerchantToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreditCardPaymentActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views can be found as
     * soon as this returns.
     */
    private fun start(request: MerchantRequest, token: MerchantToken? = null): CreditCardPaymentActivity =
        Robolectric.buildActivity(
            CreditCardPaymentActivity::class.java,
            hostIntent(CreditCardPaymentActivity::class.java, request).putExtra("merchantToken", token),
        ).setup().get()

    /**
     * Each card field is a CardInputView, and typing goes through its etText, so the view's own
     * change handling runs.
     */
    private fun Activity.field(id: Int) = findViewById<CardInputView>(id)

    private fun Activity.type(id: Int, text: String) = field(id).etText.setText(text)

    /**
     * A complete card that passes every check; the number 4111 1111 1111 1112 differs only in its
     * last digit and draws an error.
     */
    private fun Activity.typeCard() {
        type(R.id.etCardNumberView, "4111 1111 1111 1111")
        type(R.id.etCardExpiry, "12/30")
        type(R.id.etCardCvv, "123")
        type(R.id.cardHolderNameView, "Test Buyer")
    }

    @Test
    fun payingAGoodCardHandsTheDeclinedAnswerBackToTheHost() {
        val activity = start(MerchantRequest(requestMap()))
        // The amount "10000", with the two currency decimal points from hostIntent, reads 10000 /
        // 10^2 = 100.00.
        assertEquals("100.00 SAR", activity.findViewById<TextView>(R.id.tvAmount).text.toString())
        activity.typeCard()
        activity.findViewById<View>(R.id.btnPay).performClick()
        // These are checked right after the click, before anything pumps the looper and lets the
        // gateway's answer land.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingContainer).visibility)
        assertFalse(activity.field(R.id.etCardNumberView).etText.isEnabled)
        // No reference was approved, so the gateway declines it and the activity finishes with
        // RESULT_CANCELED. The gateway echoes the sent fields, so the typed holder name comes
        // back.
        val response = assertResult(activity, Activity.RESULT_CANCELED, "13006")
        assertEquals("Test Buyer", response.params["card_holder_name"])
    }

    @Test
    fun anApprovedPaymentOpensTheResponsePageThatReturnsTheAnswer() {
        val map = requestMap()
        gateway.approve(map["merchant_reference"].toString())
        val activity = start(MerchantRequest(map, isShowResponsePage = true))
        activity.typeCard()
        activity.findViewById<View>(R.id.btnPay).performClick()
        // The pay screen finishes and starts the response page. FORWARD_RESULT lets that page's
        // result reach the host in its place.
        waitUntil { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CreditCardResponseActivity::class.java.name, next.component?.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)

        // Builds the response page from the captured intent, as the system would.
        val page = Robolectric.buildActivity(CreditCardResponseActivity::class.java, next).setup().get()
        assertEquals("Success", page.findViewById<TextView>(R.id.tvResponseMessage).text.toString())
        page.findViewById<View>(R.id.btnDone).performClick()
        assertResult(page, Activity.RESULT_OK, "14000")
    }

    @Test
    fun badFieldsShowTheirErrorsAndSendNothing() {
        val activity = start(MerchantRequest(requestMap()))
        // Paying with nothing typed must flag all four fields.
        activity.findViewById<View>(R.id.btnPay).performClick()
        for (id in listOf(R.id.etCardNumberView, R.id.etCardExpiry, R.id.etCardCvv, R.id.cardHolderNameView)) {
            assertNotNull(activity.field(id).etText.error)
        }
        activity.typeCard()
        // Only the number's last digit and the month 13 are wrong. The CVV stays valid, so its
        // error must clear while the other two keep theirs.
        activity.type(R.id.etCardNumberView, "4111 1111 1111 1112")
        activity.type(R.id.etCardExpiry, "13/30")
        activity.findViewById<View>(R.id.btnPay).performClick()
        assertNotNull(activity.field(R.id.etCardNumberView).etText.error)
        assertNotNull(activity.field(R.id.etCardExpiry).etText.error)
        assertNull(activity.field(R.id.etCardCvv).etText.error)
        // Nothing was sent: the overlay never showed and the activity stays open.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingContainer).visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aStoredCardPrefillsNumberAndExpiryUntilTheNumberIsEdited() {
        // A stored token prefills the masked number, and its expiry 1225 shows as 12/25. Remember
        // me is hidden for a stored card.
        val activity = start(MerchantRequest(requestMap()), MerchantToken("411111******1111", "1225", "VISA"))
        assertEquals("411111******1111", activity.field(R.id.etCardNumberView).text)
        assertEquals("12/25", activity.field(R.id.etCardExpiry).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rememberMeRL).visibility)
        // Any edit of the masked number clears both prefilled fields.
        activity.type(R.id.etCardNumberView, "411111******11112")
        assertEquals("", activity.field(R.id.etCardNumberView).text)
        assertEquals("", activity.field(R.id.etCardExpiry).text)
    }

    @Test
    @Config(qualifiers = "ar")
    fun theArabicLocaleFormatsTheStoredNumber() {
        val activity = start(MerchantRequest(requestMap()), MerchantToken("411111******1111", "1225"))
        // In Arabic the number is prefixed with U+200E, the left-to-right mark, so its digits keep
        // their order in right-to-left text.
        assertEquals("\u200E411111******1111", activity.field(R.id.etCardNumberView).text)
    }

    @Test
    fun rememberMeIsOfferedForANewCardAndReachesThePayment() {
        // remember_me YES, with a token marked as a new card, shows the box already checked, and
        // the pay button starts with rememberMe true.
        val activity = start(MerchantRequest(requestMap("remember_me" to "YES")), MerchantToken(isNewCard = true))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rememberMeRL).visibility)
        val checkBox = activity.findViewById<android.widget.CheckBox>(R.id.cbRememberMe)
        assertTrue(checkBox.isChecked)
        val button = activity.findViewById<com.lannotix.fortpaymentsdk.views.LannotixPayButton>(R.id.btnPay)
        assertTrue(button.rememberMe)
        // Unchecking before paying must send remember_me NO, which the declined answer echoes
        // back.
        checkBox.performClick()
        activity.typeCard()
        activity.findViewById<View>(R.id.btnPay).performClick()
        assertEquals("NO", assertResult(activity, Activity.RESULT_CANCELED, "13006").params["remember_me"])
    }

    @Test
    fun backCancelsThePaymentUnlessLoading() {
        val loading = start(MerchantRequest(requestMap()))
        // While loading, back only shows a toast and keeps the screen.
        loading.showLoading()
        loading.onBackPressed()
        assertFalse(loading.isFinishing)
        assertEquals(loading.getString(R.string.loading_in_progress), ShadowToast.getTextOfLatestToast())

        val idle = start(MerchantRequest(requestMap()))
        // When idle, back finishes the screen with RESULT_CANCELED.
        idle.onBackPressed()
        assertTrue(idle.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(idle).resultCode)
    }
}
