/*
 * Declares the gateway calls the SDK makes, each returning an RxJava Observable. create builds the
 * client for a base URL given by the host: Retrofit turns FortEndpoint into HTTP calls, and
 * FortClient wraps them behind this interface.
 */
package fort.sdk

import com.google.gson.JsonObject
import io.reactivex.Observable
import models.SdkRequest
import models.SdkResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The gateway's SDK API, as FortClient implements it.
 */
interface FortApi {
    fun validate(request: SdkRequest): Observable<SdkResponse>
    fun logData(request: SdkRequest): Observable<SdkResponse>
    fun validateCar(request: SdkRequest): Observable<String>
    fun getCustomer(request: SdkRequest): Observable<SdkResponse>
    fun generateOtp(request: SdkRequest): Observable<SdkResponse>
    fun stcPurchase(request: SdkRequest): Observable<SdkResponse>
    fun pay(request: SdkRequest): Observable<SdkResponse>
    fun fetchSdkResponse(sdkToken: String, responseToken: String): Observable<JsonObject>

    companion object {
        /** The client of the gateway at [environment], the base URL the host gives. */
        fun create(environment: String?): FortApi {
            // Retrofit's baseUrl rejects an empty or malformed URL, or one whose path doesn't end
            // with '/'. A missing environment therefore fails here rather than at the first call.
            val endpoint = Retrofit.Builder()
                .baseUrl(environment.orEmpty())
                .client(OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FortEndpoint::class.java)
            return FortClient(endpoint)
        }
    }
}
