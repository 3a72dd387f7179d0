/*
 * Builds SSLSocketFactory instances whose certificate checks are handed to the platform's default
 * X509TrustManager. getInstance lazily creates one shared instance. Each createSocketFactory call
 * makes a new SSLContext, initialised with no key managers, that single trust manager and a fresh
 * SecureRandom.
 */
package app.update;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslFactory {

    public TrustManager trustManager = new DefaultTrustManager();

    public static SslFactory instance;

    public static SslFactory getInstance() {
        if (instance == null) {
            // The re-check inside the lock stops two threads that both saw null from each creating
            // an instance.
            synchronized (SslFactory.class) {
                if (instance == null) {
                    instance = new SslFactory();
                }
            }
        }
        return instance;
    }

    public final SSLSocketFactory createSocketFactory() {
        TrustManager[] trustManagers = {trustManager};
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    // 将证书校验交给系统默认的 X509TrustManager
    public static final class DefaultTrustManager implements X509TrustManager {

        private final X509TrustManager delegate;

        public DefaultTrustManager() {
            X509TrustManager found = null;
            try {
                // Initialising with a null KeyStore makes the factory use the system's default
                // trusted certificates, and the first X509 manager it returns becomes the
                // delegate.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        found = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the lookup failed, delegate stays null and both check methods below reject the
            // chain with a CertificateException.
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("no default trust manager");
            }
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("no default trust manager");
            }
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Without a delegate, an empty array is returned instead of null.
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }
    }

}
