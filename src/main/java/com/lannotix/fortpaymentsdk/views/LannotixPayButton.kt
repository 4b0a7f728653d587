/*
 * Once set up, validates the card form on each click. It then sends the merchant fields plus the
 * card fields and remember_me to the gateway's pay call, and reports the answer by isSuccess.
 */
package com.lannotix.fortpaymentsdk.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import callbacks.PaymentListener
import forms.CardFormFields
import fort.sdk.FortApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import models.MerchantRequest
import utils.MerchantRequestUtils

/**
 * Checks the card form and pays through the gateway; the answer reaches the listener on the main
 * thread.
 */
class LannotixPayButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    var rememberMe = false
    var paymentPageMode = false

    fun setup(
        environment: String?,
        merchantRequest: MerchantRequest,
        cardFormFields: CardFormFields,
        listener: PaymentListener,
    ) {
        // Each setup call replaces the click listener, so only the last call's request and
        // listener apply.
        setOnClickListener {
            if (!cardFormFields.validate()) return@setOnClickListener
            listener.showLoading()
            // rememberMe is read at click time, so changing it after setup still takes effect;
            // card fields win over merchant fields with the same key.
            val requestMap = merchantRequest.requestMap + cardFormFields.requestFields() +
                ("remember_me" to if (rememberMe) "YES" else "NO")
            // send moves the blocking call to the IO dispatcher, and this coroutine resumes on the
            // main thread for the listener.
            MainScope().launch {
                val response = MerchantRequestUtils.send(requestMap, FortApi.create(environment)::pay)
                if (response.isSuccess) listener.onSuccess(response) else listener.onFailure(response)
            }
        }
    }
}
