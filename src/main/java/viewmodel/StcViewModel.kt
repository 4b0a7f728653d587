/*
 * Holds the STC flow's final result in an activity-wide flow: screens post with handleResult, and
 * observers read sdkResponseFlow.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import model.Resource
import models.MerchantRequest

/**
 * StcActivity's view model, shared with its screens: the STC Pay answers that end the flow.
 */
class StcViewModel : ViewModel() {

    /**
     * replay = 1 lets a collector that starts after the post still get the last result.
     */
    private val sdkResponses = MutableSharedFlow<Resource>(replay = 1)

    /** The merchant asked for the SDK's own pages: the flow starts on the STC page. */
    fun shouldShow(merchantRequest: MerchantRequest): Boolean = merchantRequest.isShowResponsePage

    fun sdkResponseFlow(): SharedFlow<Resource> = sdkResponses

    fun handleResult(resource: Resource) {
        sdkResponses.tryEmit(resource)
    }
}
