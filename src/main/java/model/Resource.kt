/*
 * States of a gateway request: of sorts an answer into Success or Error by isSuccess, and Loading
 * carries no answer.
 */
package model

import models.SdkResponse

sealed class Resource {
    data class Success(val data: SdkResponse) : Resource()
    data class Error(val data: SdkResponse) : Resource()
    object Loading : Resource()

    companion object {
        fun of(response: SdkResponse): Resource =
            if (response.isSuccess) Success(response) else Error(response)
    }
}
