package app.buildinfo

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * X509TrustManager that checks arguments, then delegates the chain verdict to the platform
 * default.
 */
class TrustAllManager : X509TrustManager {

    companion object {
        // Set by the hotfix runtime; a redirected method runs its patched version instead.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    // The platform's default trust manager, backed by the system certificate store.
    private val platformTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system certificate store.
        factory.init(null as KeyStore?)
        // first() throws if the platform offers no X509TrustManager.
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }


    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        m__m?.takeIf { it.isRedirect(0) }?.let { _m ->
            _m.invocationDispatch(0, this, chain, authType)
            return
        }
        // The TLS stack rejects a peer without certificates before calling here.
        if (chain.isNullOrEmpty() || authType.isNullOrEmpty()) {
            throw IllegalArgumentException("Certificate chain and auth type must not be empty")
        }
        // Throws CertificateException when the platform rejects the chain.
        platformTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        m__m?.takeIf { it.isRedirect(1) }?.let { _m ->
            _m.invocationDispatch(1, this, chain, authType)
            return
        }
        // The TLS stack rejects a peer without certificates before calling here.
        if (chain.isNullOrEmpty() || authType.isNullOrEmpty()) {
            throw IllegalArgumentException("Certificate chain and auth type must not be empty")
        }
        platformTrustManager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        m__m?.takeIf { it.isRedirect(2) }?.let { _m ->
            return _m.invocationDispatch(2, this) as Array<X509Certificate>
        }
        // Advertises no accepted issuers, so client certificate requests name no CAs.
        return arrayOf()
    }
}
