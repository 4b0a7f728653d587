/*
 * Walks the mobile-wallet flow of StcActivity through its navigation fragments: the mobile number
 * page, the OTP page, and StcPayFragment, which comes first when isShowResponsePage is set. The
 * helpers read views from whichever fragment the nav host holds last, so every lookup follows
 * navigation. Each screen change that waits on the gateway is awaited with waitUntil. A purchase
 * is declined unless the test approved its merchant reference on the shared gateway.
 */
package com.lannotix.fortpaymentsdk

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import com.lannotix.fortpaymentsdk.presentation.stc.StcActivity
import com.lannotix.fortpaymentsdk.presentation.stc.StcOtpFragment
import com.lannotix.fortpaymentsdk.presentation.stc.StcPayFragment
import fort.sdk.FortApi
import models.MerchantRequest
import models.SdkRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StcActivityTest {

    private fun start(request: MerchantRequest): StcActivity = Robolectric.buildActivity(
        StcActivity::class.java,
        hostIntent(StcActivity::class.java, request).putExtra("shouldNavigateBack", false),
    ).setup().get()

    /**
     * Read afresh on each access, so after navigation it gives the new top fragment;
     * fragments.last() throws if the nav host holds none.
     */
    private val StcActivity.screen: Fragment
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.last()

    /**
     * requireView throws if the top fragment has no view yet.
     */
    private fun StcActivity.view(id: Int): View = screen.requireView().findViewById(id)

    private fun StcActivity.submit(mobileNumber: String) {
        (view(R.id.etMobileNumber) as EditText).setText(mobileNumber)
        view(R.id.btnSubmit).performClick()
    }

    /** From the mobile number to the OTP step's purchase. */
    private fun StcActivity.purchase() {
        // A ten-digit number starting with 05; the OTP page shows it masked down to its last four
        // digits.
        submit("0512345678")
        assertEquals(View.VISIBLE, view(R.id.loadingContainer).visibility)
        waitUntil { screen is StcOtpFragment }
        assertTrue((view(R.id.tvDescription) as TextView).text.endsWith("******5678"))
        (view(R.id.etOtp) as EditText).setText("1234")
        // The gateway needs merchant_reference, phone_number and otp for a wallet purchase, and
        // otp is 1234 here.
        view(R.id.btnPay).performClick()
    }

    @Test
    fun anApprovedPurchaseReturnsTheFinishedAnswerToTheHost() {
        val map = requestMap()
        gateway.approve(map["merchant_reference"].toString())
        val activity = start(MerchantRequest(map))
        activity.purchase()
        val response = assertResult(activity, Activity.RESULT_OK, "14000")
        // The answer carries the typed number rather than the request's 0500000001, because the
        // gateway echoes the fields it was sent.
        assertEquals("0512345678", response.params["phone_number"])
    }

    @Test
    fun aDeclinedPurchaseGoesToHandleResponse() {
        val activity = start(MerchantRequest(requestMap()))
        activity.purchase()
        // Unapproved, so the answer is 13006 and the activity finishes with RESULT_CANCELED.
        assertResult(activity, Activity.RESULT_CANCELED, "13006")
    }

    @Test
    fun theMobileNumberIsCheckedAsItIsTyped() {
        val activity = start(MerchantRequest(requestMap()))
        val field = activity.view(R.id.tilMobileNumber) as TextInputLayout
        // The empty field starts with the error and submit disabled; 05123 is too short to enable
        // it.
        assertEquals(activity.getString(R.string.error_invalid_mobile_number), field.error)
        assertFalse(activity.view(R.id.btnSubmit).isEnabled)
        (activity.view(R.id.etMobileNumber) as EditText).setText("05123")
        assertFalse(activity.view(R.id.btnSubmit).isEnabled)
        (activity.view(R.id.etMobileNumber) as EditText).setText("0512345678")
        assertNull(field.error)
        assertTrue(activity.view(R.id.btnSubmit).isEnabled)
    }

    @Test
    fun aGatewayErrorShowsOnTheFieldWhileA044AnswerEndsTheFlow() {
        // Without merchant_reference, the OTP request gets the gateway's 00016 message, which
        // shows on the field with loading hidden, and the flow stays open.
        val activity = start(MerchantRequest(requestMap("merchant_reference" to null)))
        activity.submit("0512345678")
        val field = activity.view(R.id.tilMobileNumber) as TextInputLayout
        waitUntil { field.error == "Missing parameter merchant_reference" }
        assertEquals(View.GONE, activity.view(R.id.loadingContainer).visibility)

        val paid = requestMap("card_number" to "4111111111111111", "expiry_date" to "3012", "card_security_code" to "123")
        // Paying this reference first marks it finished on the gateway, so the later OTP request
        // gets 04401 and the activity ends with RESULT_CANCELED.
        FortApi.create(gateway.url).pay(SdkRequest(paid)).blockingFirst()
        val again = start(MerchantRequest(paid))
        again.submit("0512345678")
        assertResult(again, Activity.RESULT_CANCELED, "04401")
    }

    @Test
    fun cancelPopsBackToTheStcPageOrFinishes() {
        val activity = start(MerchantRequest(requestMap(), isShowResponsePage = true))
        assertTrue(activity.screen is StcPayFragment)
        // Leaving StcPayFragment and cancelling pops back to it instead of finishing.
        activity.view(R.id.btnPay).performClick()
        waitUntil { activity.screen !is StcPayFragment }
        activity.view(R.id.btnCancel).performClick()
        waitUntil { activity.screen is StcPayFragment }
        assertFalse(activity.isFinishing)

        val dialogFirst = start(MerchantRequest(requestMap()))
        // Without isShowResponsePage, cancel on the first screen finishes the activity.
        dialogFirst.view(R.id.btnCancel).performClick()
        assertTrue(dialogFirst.isFinishing)
    }
}
