/*
 * Adds an access token and an endpoint to SignedRequest; the accessors are private, so other
 * classes set the public fields directly.
 */
package app.bridge;

public final class SignedTokenRequest extends SignedRequest {

    // 请求token
    public String accessToken;
    // endpoint
    public String endpoint;

    private void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private String getAccessToken() {
        return accessToken;
    }

    private String getEndpoint() {
        return endpoint;
    }

    private void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
