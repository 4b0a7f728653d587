/*
 * Shows the answer's message and code. The Done button and the back key both finish through
 * handleResponse, so the host gets the answer whichever way the page closes.
 */
package com.lannotix.fortpaymentsdk.presentation.response

import android.os.Bundle
import android.widget.TextView
import base.BasePaymentActivity
import com.lannotix.fortpaymentsdk.R
import models.SdkResponse

/**
 * Shows the gateway's answer ("sdkResp"); closing the page returns it to the host.
 */
class CreditCardResponseActivity : BasePaymentActivity() {

    /**
     * Read from the intent on every access; a missing extra throws at the cast.
     */
    private val sdkResponse: SdkResponse
        get() = intent.getSerializableExtra("sdkResp") as SdkResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_card_response)
        findViewById<TextView>(R.id.tvResponseMessage).text = sdkResponse.params["response_message"]?.toString()
        findViewById<TextView>(R.id.tvResponseCode).text = sdkResponse.params["response_code"]?.toString()
        findViewById<TextView>(R.id.btnDone).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() = handleResponse(sdkResponse)
}
