/*
 * Formats and masks values for display and ends SDK screens. A cancel returns RESULT_CANCELED with
 * no data.
 */
package utils

import android.app.Activity
import android.content.Intent
import models.SdkResponse
import java.math.BigDecimal

object PaymentHelper {

    /** The amount, given in the currency's minor units, with its decimal points and currency. */
    fun formatAmount(requestMap: Map<String, Any?>, currencyDecimalPoints: Int): String {
        val amount = requestMap["amount"]?.toString()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        // 25000 with 2 decimal points becomes 250.00, and with 0 it stays 25000. setScale without
        // rounding throws when the amount has more decimals than allowed, such as 12.5 at 0
        // points.
        val shown = amount.movePointLeft(currencyDecimalPoints).setScale(currencyDecimalPoints)
        return "${shown.toPlainString()} ${requestMap["currency"] ?: ""}".trim()
    }

    /** Every character but the last [visibleDigits] becomes '*'. */
    fun maskNumber(number: String?, visibleDigits: Int): String {
        val text = number.orEmpty()
        // 0512345678 with 4 visible digits becomes ******5678; text shorter than visibleDigits
        // stays as it is.
        return "*".repeat((text.length - visibleDigits).coerceAtLeast(0)) + text.takeLast(visibleDigits)
    }

    fun cancelPayment(activity: Activity) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    /** The answer goes back to the host as "sdkResp": RESULT_OK when it is a success. */
    fun finishWithResponse(activity: Activity, sdkResponse: SdkResponse) {
        val result = if (sdkResponse.isSuccess) Activity.RESULT_OK else Activity.RESULT_CANCELED
        activity.setResult(result, Intent().putExtra("sdkResp", sdkResponse))
        activity.finish()
    }
}
