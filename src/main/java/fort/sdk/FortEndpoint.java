package fort.sdk;

import com.google.gson.n_2;

import java.util.HashMap;

import qf.u_2;

import uf.a_2;
import uf.o_2;

public interface FortEndpoint {

    /**
     * The tokens map is sent without encryption.
     */
    @o_2("/FortAPI/sdk/response")
    wc.e_2<n_2> postResponse(@a_2 HashMap<String, String> request);

    @o_2("FortAPI/sdk/validate")
    wc.e_2<String> postValidation(@a_2 String request);

    @o_2("/FortAPI/sdk/logging")
    wc.e_2<String> postLogging(@a_2 String request);

    @o_2("/FortAPI/sdk/processSdkTnx")
    wc.e_2<String> postProcessTransaction(@a_2 String request);

    /**
     * Same path as postValidation but with no body. FortClient reads the server key from this
     * reply.
     */
    @o_2("/FortAPI/sdk/validate")
    wc.e_2<u_2<String>> fetchValidation();

}
