/*
 * Builds a request-parameter map with a single "sign" entry, holding HostUtils.buildSignedToken
 * applied to the API name.
 */
package app.util;

import java.util.HashMap;

public final class SignParams {

    public static final HashMap<String, String> buildSignParams(String apiName) {
        String sign = HostUtils.buildSignedToken(apiName);
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", sign);
        return params;
    }

}
