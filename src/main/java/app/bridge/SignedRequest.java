package app.bridge;

/**
 * Base of the requests that carry a signed access token (SignedTokenRequest).
 */
public class SignedRequest {
}
