/*
 * Drives both payment screens as a host app would under Robolectric: builds each activity from an
 * intent carrying a merchant request, fills in its inputs, clicks pay and prints the result code
 * and answer fields the activity finished with. The card screen is reached through its form views.
 * The STC screen is reached through whichever fragment its navigation host currently shows.
 */
package example

import android.app.Activity
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.lannotix.fortpaymentsdk.R
import com.lannotix.fortpaymentsdk.hostIntent
import com.lannotix.fortpaymentsdk.presentation.credit.CreditCardPaymentActivity
import com.lannotix.fortpaymentsdk.presentation.stc.StcActivity
import com.lannotix.fortpaymentsdk.presentation.stc.StcOtpFragment
import com.lannotix.fortpaymentsdk.views.CardInputView
import com.lannotix.fortpaymentsdk.waitUntil
import gateway.GatewayStandIn
import models.MerchantRequest
import models.SdkResponse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host's part, as a merchant app does it, on Robolectric: opens each screen with an intent,
 * types into it and prints the answer that comes back. The gateway is the stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    /**
     * The amount is in minor units: formatAmount shows 25000 with two decimal points as 250.00
     * SAR.
     */
    private fun merchantRequest(reference: String) = MerchantRequest(
        mapOf(
            "amount" to "25000", "currency" to "SAR", "command" to "PURCHASE",
            "merchant_reference" to reference, "customer_email" to "buyer@example.com", "sdk_token" to "example-token",
        ),
    )

    private fun intent(screen: Class<*>, reference: String) = hostIntent(screen, merchantRequest(reference))

    /**
     * The answer comes from a coroutine after the click, so it is read only once the activity is
     * finishing. The cast expects the "sdkResp" extra that finishWithResponse sets.
     */
    private fun printAnswer(screen: String, activity: Activity) {
        waitUntil { activity.isFinishing }
        val result = shadowOf(activity)
        println("$screen: result code ${result.resultCode}, sdkResp ${(result.resultIntent.getSerializableExtra("sdkResp") as SdkResponse).params}")
    }

    @Test
    fun payByCardThenWithStcPay() {
        val card = Robolectric.buildActivity(
            CreditCardPaymentActivity::class.java, intent(CreditCardPaymentActivity::class.java, "example-card"),
        ).setup().get()
        // Writes into each field's inner EditText, which is child 0 because CardInputView adds it
        // in its initialiser. Going around FortCardNumberView.setText leaves the number unmasked.
        for ((id, text) in listOf(R.id.etCardNumberView to "4111111111111111", R.id.etCardExpiry to "12/30",
            R.id.etCardCvv to "123", R.id.cardHolderNameView to "Example Buyer")) {
            (card.findViewById<CardInputView>(id).getChildAt(0) as EditText).setText(text)
        }
        card.findViewById<android.view.View>(R.id.btnPay).performClick()
        printAnswer("Card payment", card)

        // Uses the same reference as the STC intent's merchant_reference below.
        GatewayStandIn.shared.approve("example-stc")
        val stc = Robolectric.buildActivity(
            StcActivity::class.java, intent(StcActivity::class.java, "example-stc"),
        ).setup().get()
        val navHost = stc.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Looked up on each use, since every navigation step puts a new fragment last.
        val screen = { navHost.childFragmentManager.fragments.last() as Fragment }
        screen().requireView().findViewById<EditText>(R.id.etMobileNumber).setText("0512345678")
        screen().requireView().findViewById<android.view.View>(R.id.btnSubmit).performClick()
        // The OTP request runs in a coroutine, so the test waits for the OTP screen to appear.
        waitUntil { screen() is StcOtpFragment }
        screen().requireView().findViewById<EditText>(R.id.etOtp).setText("4321")
        screen().requireView().findViewById<android.view.View>(R.id.btnPay).performClick()
        printAnswer("STC Pay", stc)
    }
}
