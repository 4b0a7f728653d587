/*
 * The pay button calls showLoading, then onSuccess or onFailure according to isSuccess.
 */
package callbacks

import models.SdkResponse

interface PaymentListener {
    fun showLoading()
    fun onSuccess(sdkResponse: SdkResponse)
    fun onFailure(sdkResponse: SdkResponse)
}
