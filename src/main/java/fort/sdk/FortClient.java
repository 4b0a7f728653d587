/*
 * Sends SDK requests to the Fort endpoints with per-call encryption and decodes the replies. Each
 * call generates a fresh AES key, serialises the request with Gson and passes the JSON, the server
 * RSA key and the AES key to CryptoUtils.encryptRequestData, then decrypts the string reply with
 * that same AES key. The RSA key is held in a static field shared by every instance: while it is
 * null, a call first hits fetchValidation, reads the peer certificates from the TLS handshake,
 * stores the key built from them, and only then posts. validate always fetches again, and
 * fetchSdkResponse sends an unencrypted token map.
 */
package fort.sdk;

import ab.AesHelper;

import utils.MerchantRequestUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kotlin.jvm.functions.Function1;

import ee.Intrinsics;

import models.SdkRequest;
import models.SdkResponse;

import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import okhttp3.Handshake;

import za.CryptoUtils;

/**
 * Every public method only assembles an Observable from Retrofit calls; the HTTP requests run when
 * the caller subscribes, so the key fetch on the null-key path also waits for subscription.
 */
public final class FortClient implements FortApi{

   public static final Companion Companion = new Companion();
   /**
    * Retrofit interface doing the actual HTTP work; it is set once in the constructor and used by
    * every call.
    */
   private final FortEndpoint endpoint;
   // Server key, derived from the response of the validate endpoint
   private static RSAPublicKey rsaPublicKey;
   /**
    * Shared across all instances; generateKey is called once per request, and decrypt is always
    * given the key made for that same request.
    */
   private static final AesHelper aesCipherHelper = new AesHelper();
   /**
    * Used both to serialise outgoing requests and, through parseResponse, to read decrypted
    * replies.
    */
   private static final Gson gson = new Gson();

    public FortClient(FortEndpoint fortEndpoint) {
        Intrinsics.f(fortEndpoint, "fortEndpoint");
        this.endpoint = fortEndpoint;
    }

    /**
     * Posts to the logging endpoint. On the fetch path the reply is decrypted before parsing,
     * while on the stored-key path it goes through decodeResponse, which first accepts a reply
     * that is already plain JSON.
     */
    @Override
    public Observable<SdkResponse> logData(SdkRequest request) {

        Intrinsics.f(request, "request");

        // Final so both lambdas can capture it; the reply can only be decrypted with the very key
        // this request was encrypted with.
        final SecretKeySpec secretKeySpec = aesCipherHelper.generateKey();
        Observable<SdkResponse> observable;


        // The field is static, so a key fetched earlier by any method or instance lets this call
        // skip the extra round trip.
        if (rsaPublicKey == null) {
            // flatMap chains the post after the validation reply, so encryption runs only once the
            // handshake key is known.
            observable = endpoint.fetchValidation()
                    .flatMap(new Function1<Response<String>, ObservableSource<? extends String>>() {

                        @Override
                        public final ObservableSource<? extends String> invoke(Response<String> it) {
                            Intrinsics.f(it, "it");
                            // handshake may be null, in which case null is passed on to getPublicKey.
                            Handshake handshake = it.raw().handshake();
                            List<Certificate> certificates = (handshake != null ? handshake.peerCertificates() : null);
                            // The key is assigned before encryptRequest runs, so this request
                            // already uses the key just fetched.
                            rsaPublicKey = CryptoUtils.getPublicKey(certificates);
                            return endpoint.postLogging(
                                    encryptRequest(rsaPublicKey, request, secretKeySpec)
                            );
                        }
                    }::invoke).map(new Function1<String, SdkResponse>() {

                        @Override
                        public final SdkResponse invoke(String it) {
                            Intrinsics.f(it, "it");
                            // Decrypts with this call's key even if the reply is plain text; any
                            // exception thrown here ends the stream through onError.
                            String decryptedData = aesCipherHelper.decrypt(it, secretKeySpec);
                            // parseResponse receives the decrypted JSON together with the
                            // request's own map.
                            return MerchantRequestUtils.parseResponse(gson, decryptedData, request.getRequestMap());
                        }
                    }::invoke);
        } else {
            // Key already stored: encryptRequest runs here while the Observable is being built,
            // not on subscription, so an encryption failure is thrown from logData itself rather
            // than delivered through onError.
            observable = endpoint.postLogging(encryptRequest(rsaPublicKey, request, secretKeySpec)).map(new Function1<String, SdkResponse>() {
                @Override
                public final SdkResponse invoke(String it) {
                    Intrinsics.f(it, "it");
                    return decodeResponse(it, request, secretKeySpec);
                }
            }::invoke);
        }
        Intrinsics.e(observable, "override fun logData(req\u2026pec)\n\n            }\n    }");
        return observable;
    }


    /**
     * Serialises the whole SdkRequest against its declared type and returns the string CryptoUtils
     * builds from it with both keys; that string is posted as the raw body.
     */
    private final String encryptRequest(
            RSAPublicKey rsaPublicKey,
            SdkRequest sdkRequest,
            SecretKeySpec secretKey) {
        String requestJson = gson.toJson(sdkRequest,SdkRequest.class);
        String encryptedData = CryptoUtils.encryptRequestData(requestJson, rsaPublicKey, secretKey);
        Intrinsics.e(encryptedData, "encryptRequestData(\n    \u2026  secretKeySpec\n        )");
        return encryptedData;
    }


    /**
     * Accepts either kind of reply. A body that parses as a JSON object, such as {"status":"14"},
     * goes straight to parseResponse; anything else, such as a ciphertext string or a JSON array,
     * makes the JSONObject constructor throw and is decrypted with this request's key first.
     */
    private final SdkResponse decodeResponse(String responseData,
                                             SdkRequest request,
                                             SecretKeySpec secretKeySpec){

        SdkResponse response;

        try {
            // A body that is plain JSON is not decrypted
            JSONObject obj = new JSONObject(responseData);
            // obj itself is not used; the parse above only serves as the test for plain JSON.
            response = MerchantRequestUtils.parseResponse(gson, responseData, request.getRequestMap());

        } catch (JSONException e) {
            // Any exception from decrypt here is not caught and leaves through the caller's map
            // step.
            String decryptedData = aesCipherHelper.decrypt(responseData, secretKeySpec);
            response = MerchantRequestUtils.parseResponse(gson,decryptedData, request.getRequestMap());
        }

        return response;

    }

    /**
     * Same fetch-then-post flow against the validate endpoint, but the reply is only decrypted and
     * handed back as a raw string, never parsed into an SdkResponse.
     */
    @Override
    public Observable<String> validateCar(SdkRequest request){
        Intrinsics.f(request, "request");
        final SecretKeySpec secretKeySpec = aesCipherHelper.generateKey();

        Observable<String> observable;

        if(rsaPublicKey == null){
            observable = endpoint.fetchValidation()
                    .flatMap(new Function1<Response<String>, ObservableSource<? extends String>>() {
                        @Override
                        public final ObservableSource<? extends String> invoke(Response<String> it) {
                            Intrinsics.f(it, "it");
                            Handshake handshake = it.raw().handshake();
                            List<Certificate> certificates = (handshake != null ? handshake.peerCertificates() : null);
                            // Overwrites the shared key, so later calls from any method reuse it
                            // and skip the fetch.
                            rsaPublicKey = CryptoUtils.getPublicKey(certificates);
                            return endpoint.postValidation(
                                    encryptRequest(rsaPublicKey, request, secretKeySpec)
                            );
                        }
                    }::invoke).map(new Function1<String, String>() {

                        @Override
                        public final String invoke(String it) {
                            Intrinsics.f(it, "it");
                            return aesCipherHelper
                                    .decrypt(it, secretKeySpec);
                        }
                    }::invoke);
            Intrinsics.e(observable, "override fun validateCar\u2026ptMsg\n            }\n    }");
        }else{
            // Stored-key path: as in the other methods, the request body is encrypted immediately
            // while the chain is built.
            observable = endpoint
                    .postValidation(encryptRequest(rsaPublicKey, request, secretKeySpec))
                    .map(new Function1<String, String>() {

                        @Override
                        public final String invoke(String it) {
                            Intrinsics.f(it, "it");
                            return aesCipherHelper
                                    .decrypt(it, secretKeySpec);
                        }
                    }::invoke);
            Intrinsics.e(observable, "secretKeySpec = aesCiphe\u2026 decryptMsg\n            }");
        }
        return observable;
    }


    /**
     * Posts to the process-transaction endpoint; on both paths the reply is always decrypted
     * before parsing, with no plain-JSON check.
     */
    @Override
    public Observable<SdkResponse> stcPurchase(SdkRequest request){
        Intrinsics.f(request, "request");
        final SecretKeySpec secretKeySpec = aesCipherHelper.generateKey();

        Observable<SdkResponse> observable;

        if (rsaPublicKey == null) {
            observable = endpoint.fetchValidation()
                    .flatMap(new Function1<Response<String>, ObservableSource<? extends String>>() {

                        @Override
                        public final ObservableSource<? extends String> invoke(Response<String> it) {
                            Intrinsics.f(it, "it");
                            Handshake handshake = it.raw().handshake();
                            List<Certificate> certificates = (handshake != null ? handshake.peerCertificates() : null);
                            rsaPublicKey = CryptoUtils.getPublicKey(certificates);
                            return endpoint.postProcessTransaction(
                                    encryptRequest(rsaPublicKey, request, secretKeySpec)
                            );
                        }
                    }::invoke).map(new Function1<String, SdkResponse>() {

                        @Override
                        public final SdkResponse invoke(String it) {
                            Intrinsics.f(it, "it");
                            String decryptedData = aesCipherHelper.decrypt(it, secretKeySpec);
                            return MerchantRequestUtils.parseResponse(gson, decryptedData, request.getRequestMap());
                        }
                    }::invoke);
            Intrinsics.e(observable, "override fun stcPurchase\u2026tMap)\n            }\n    }");
        } else {
            observable = endpoint.postProcessTransaction(encryptRequest(rsaPublicKey, request, secretKeySpec)).map(new Function1<String, SdkResponse>() {
                @Override
                public final SdkResponse invoke(String it) {
                    Intrinsics.f(it, "it");
                    String decryptedData = aesCipherHelper.decrypt(it, secretKeySpec);
                    return MerchantRequestUtils.parseResponse(gson, decryptedData, request.getRequestMap());
                }
            }::invoke);
            Intrinsics.e(observable, "request: SdkRequest): Ob\u2026requestMap)\n            }");
        }
        return observable;
    }

    /**
     * The only call with no encryption and no key fetch: the two tokens are sent as a map body and
     * the reply JsonObject is returned unchanged.
     */
    @Override
    public Observable<JsonObject> fetchSdkResponse(String sdkToken,
                                        String responseToken){
        Intrinsics.f(sdkToken, "sdkToken");
        Intrinsics.f(responseToken, "responseToken");
        // The map keys sdk_token and response_token become the field names in the posted body.
        HashMap<String , String> map = new HashMap<>();
        map.put("sdk_token", sdkToken);
        map.put("response_token", responseToken);

        return endpoint.postResponse(map);
    }

    /**
     * Uses the same process-transaction endpoint as pay, but both paths decode through
     * decodeResponse, so a plain JSON reply is also accepted.
     */
    @Override
    public Observable<SdkResponse> generateOtp(SdkRequest request) {
        Intrinsics.f(request, "request");

        final SecretKeySpec secretKeySpec = aesCipherHelper.generateKey();
        Observable<SdkResponse> observable;

        if (rsaPublicKey == null) {
            observable = endpoint.fetchValidation()
                            .flatMap(new Function1<Response<String>, ObservableSource<? extends String>>() {

                                @Override
                                public final ObservableSource<? extends String> invoke(Response<String> it) {
                                    Intrinsics.f(it, "it");
                                    Handshake handshake = it.raw().handshake();
                                    List<Certificate> certificates = (handshake != null ? handshake.peerCertificates() : null);
                                    rsaPublicKey = CryptoUtils.getPublicKey(certificates);
                                    return endpoint.postProcessTransaction(
                                            encryptRequest(rsaPublicKey, request, secretKeySpec)
                                    );
                                }
                            }::invoke)
                            .map(new Function1<String, SdkResponse>() {

                                @Override
                                public final SdkResponse invoke(String it) {
                                    Intrinsics.f(it, "it");
                                    return decodeResponse(it, request, secretKeySpec);
                                }
                            }::invoke);
        } else {
            observable = endpoint.postProcessTransaction(encryptRequest(rsaPublicKey, request, secretKeySpec)).map(new Function1<String, SdkResponse>() {

                @Override
                public final SdkResponse invoke(String it) {
                    Intrinsics.f(it, "it");
                    return decodeResponse(it, request, secretKeySpec);
                }
            }::invoke);
        }
        Intrinsics.e(observable, "override fun generateOtp\u2026Spec)\n            }\n    }");
        return observable;

    }

    /**
     * Same endpoint and handling as pay and stcPurchase; only the content of the SdkRequest
     * differs.
     */
    @Override
    public Observable<SdkResponse> getCustomer(SdkRequest request) {

        Intrinsics.f(request, "request");
        final SecretKeySpec secretKeySpec = aesCipherHelper.generateKey();
        Observable<SdkResponse> observable;

        if (rsaPublicKey == null) {
            observable = endpoint.fetchValidation()
                    .flatMap(new Function1<Response<String>, ObservableSource<? extends String>>() {

                        @Override
                        public final ObservableSource<? extends String> invoke(Response<String> it) {
                            Intrinsics.f(it, "it");
                            Handshake handshake = it.raw().handshake();
                            List<Certificate> certificates = (handshake != null ? handshake.peerCertificates() : null);
                            rsaPublicKey = CryptoUtils.getPublicKey(certificates);
                            return endpoint.postProcessTransaction(
                                    encryptRequest(rsaPublicKey, request, secretKeySpec)
                            );
                        }
                    }::invoke).map(new Function1<String, SdkResponse>() {

                        @Override
                        public final SdkResponse invoke(String it) {
                            Intrinsics.f(it, "it");
                            String decryptedData = aesCipherHelper.decrypt(it, secretKeySpec);
                            return MerchantRequestUtils.parseResponse(gson, decryptedData, request.getRequestMap());
                        }
                    }::invoke);
            Intrinsics.e(observable, "override fun getCustomer\u2026tMap)\n            }\n    }");
        } else {
            observable = endpoint.postProcessTransaction(encryptRequest(rsaPublicKey, request, secretKeySpec)).map(new Function1<String, SdkResponse>() {
                @Override
                public final SdkResponse invoke(String it) {
                    Intrinsics.f(it, "it");
                    String decryptedData = aesCipherHelper.decrypt(it, secretKeySpec);
                    return MerchantRequestUtils.parseResponse(gson, decryptedData, request.getRequestMap());
                }
            }::invoke);
            Intrinsics.e(observable, "request: SdkRequest): Ob\u2026requestMap)\n            }");
        }
        return observable;
    }

    /**
     * Does not check rsaPublicKey: every call fetches validation again and replaces the shared
     * key, so calls made later by other methods use the newest key.
     */
    @Override
    public Observable<SdkResponse> validate(SdkRequest request) {

        Intrinsics.f(request, "request");

        final SecretKeySpec secretKeySpec = aesCipherHelper.generateKey();
        Observable<SdkResponse> observable;

            observable = endpoint.fetchValidation()
                    .flatMap(new Function1<Response<String>, ObservableSource<? extends String>>() {

                        @Override
                        public final ObservableSource<? extends String> invoke(Response<String> it) {
                            Intrinsics.f(it, "it");
                            Handshake handshake = it.raw().handshake();
                            List<Certificate> certificates = (handshake != null ? handshake.peerCertificates() : null);
                            rsaPublicKey = CryptoUtils.getPublicKey(certificates);
                            return endpoint.postValidation(
                                    encryptRequest(rsaPublicKey, request, secretKeySpec)
                            );
                        }
                    }::invoke).map(new Function1<String, SdkResponse>() {

                        @Override
                        public final SdkResponse invoke(String it) {
                            Intrinsics.f(it, "it");
                           // Unlike validateCar, the reply is parsed, and a plain JSON reply is
                           // taken as it is.
                           return decodeResponse(it, request, secretKeySpec);
                        }
                    }::invoke);
        Intrinsics.e(observable, "override fun validate(re\u2026eySpec)\n        }\n\n\n    }");
        return observable;
    }

    /**
     * Posts a payment to the process-transaction endpoint; the reply is always decrypted and then
     * parsed together with the request map.
     */
    @Override
    public Observable<SdkResponse> pay(SdkRequest request) {
        Intrinsics.f(request, "request");
        final SecretKeySpec secretKeySpec = aesCipherHelper.generateKey();

        Observable<SdkResponse> observable;

        if (rsaPublicKey == null) {
            observable = endpoint.fetchValidation()
                    .flatMap(new Function1<Response<String>, ObservableSource<? extends String>>() {

                        @Override
                        public final ObservableSource<? extends String> invoke(Response<String> it) {
                            Intrinsics.f(it, "it");
                            Handshake handshake = it.raw().handshake();
                            List<Certificate> certificates = (handshake != null ? handshake.peerCertificates() : null);
                            rsaPublicKey = CryptoUtils.getPublicKey(certificates);
                            return endpoint.postProcessTransaction(
                                    encryptRequest(rsaPublicKey, request, secretKeySpec)
                            );
                        }
                    }::invoke).map(new Function1<String, SdkResponse>() {

                        @Override
                        public final SdkResponse invoke(String it) {
                            Intrinsics.f(it, "it");
                            String decryptedData = aesCipherHelper.decrypt(it, secretKeySpec);
                            return MerchantRequestUtils.parseResponse(gson, decryptedData, request.getRequestMap());
                        }
                    }::invoke);
            Intrinsics.e(observable, "override fun pay(request\u2026tMap)\n            }\n    }");
        } else {
            observable = endpoint.postProcessTransaction(encryptRequest(rsaPublicKey, request, secretKeySpec)).map(new Function1<String, SdkResponse>() {
                @Override
                public final SdkResponse invoke(String it) {
                    Intrinsics.f(it, "it");
                    String decryptedData = aesCipherHelper.decrypt(it, secretKeySpec);
                    return MerchantRequestUtils.parseResponse(gson, decryptedData, request.getRequestMap());
                }
            }::invoke);
            Intrinsics.e(observable, "request: SdkRequest): Ob\u2026requestMap)\n            }");
        }
        return observable;
    }


    /**
     * Empty holder with a private constructor; its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
