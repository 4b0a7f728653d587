/*
 * Retrofit declarations of the Fort SDK endpoints; each returns an RxJava Observable of the reply.
 */
package fort.sdk;

import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Observable;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FortEndpoint {

    @POST("/FortAPI/sdk/response")
    Observable<JsonObject> postResponse(@Body HashMap<String, String> request);

    @POST("FortAPI/sdk/validate")
    Observable<String> postValidation(@Body String request);

    @POST("/FortAPI/sdk/logging")
    Observable<String> postLogging(@Body String request);

    @POST("/FortAPI/sdk/processSdkTnx")
    Observable<String> postProcessTransaction(@Body String request);

    /**
     * Sends no body and keeps the full Response, so FortClient can read the TLS handshake through
     * raw().
     */
    @POST("/FortAPI/sdk/validate")
    Observable<Response<String>> fetchValidation();

}
