/*
 * Checks HTTPS host names by handing every check to the platform's default hostname verifier, so
 * its accept and reject decisions match.
 */
package app.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 按平台默认规则校验HostName
 *
 */
public final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
