/*
 * Helpers for OkHttp clients. buildCacheKey hashes request properties into an int. The SSL part
 * supplies a socket factory, trust manager, hostname verifier and connection specs that defer to
 * the platform's defaults for certificate and hostname checks while limiting the TLS versions and
 * cipher suites offered. The socket factory and trust manager are separate instances over the same
 * default trust store, and DownloadTask passes both to its client builder together.
 */
package cn.alrebex.it.common.http.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.alrebex.it.common.http.HttpConfig;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.TlsVersion;

public class SslUtils {

    /**
     * Concatenates whichever parts are present, skipping an empty method, empty maps and a null
     * tag or config, then hashes the text. Maps and objects contribute their toString output, so
     * the key depends on map iteration order and on how HttpConfig prints itself. Example: GET
     * with nothing else hashes the string GET; being an int hash, different requests can share a
     * key.
     */
    public static int buildCacheKey(String method, Map<String, String> rawParams, Map<String, String> encyParams, Object tag, final HttpConfig config) {
        StringBuffer cacheKey = new StringBuffer("");
        if (!TextUtils.isEmpty(method)) {
            cacheKey.append(method);
        }
        if (rawParams != null && rawParams.size() > 0) {
            cacheKey.append(rawParams.toString());
        }
        if (encyParams != null && encyParams.size() > 0) {
            cacheKey.append(encyParams.toString());
        }
        if (tag != null) {
            cacheKey.append(tag.toString());
        }
        if (config != null) {
            cacheKey.append(config.toString());
        }
        return cacheKey.toString().hashCode();
    }

    // ----------------------- SSL --------------------------------
    private final static TlsVersion[] TLS_VERSIONS = {
            TlsVersion.TLS_1_2,
            TlsVersion.TLS_1_1,
            TlsVersion.TLS_1_0,
    };
    /**
     * OkHttp uses the spec only if the socket supports at least one of these suites and one of the
     * versions above.
     */
    private final static CipherSuite[] CIPHER_SUITES = {
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA
    };

    /**
     * Returns the restricted spec built here, followed by cleartext (plain http); OkHttp tries the listed
     * specs in order.
     */
    public static List<ConnectionSpec> getConnectionSpecs() {
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .tlsVersions(TLS_VERSIONS)
                .cipherSuites(CIPHER_SUITES)
                .build();
        return Arrays.asList(spec, ConnectionSpec.CLEARTEXT);
    }

    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSslSocketFactory() {
        // Any failure while building the context, including a trust manager that cannot be
        // created, is swallowed and null is returned.
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new SystemX509TrustManager()}, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * The trust manager that goes with createSslSocketFactory; null if it cannot be created.
     */
    public static X509TrustManager createTrustManager() {
        // Builds a new instance on each call, separate from the one inside the socket factory but
        // backed by the same default trust store.
        try {
            return new SystemX509TrustManager();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Validates certificates against the platform's default trust store.
     */
    static class SystemX509TrustManager implements X509TrustManager {

        private final X509TrustManager delegate;

        SystemX509TrustManager() throws GeneralSecurityException {
            // Initialising with a null KeyStore makes the factory load the platform's default
            // trust store; the first trust manager it returns is cast and used as the delegate.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            delegate = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * Looks up HttpsURLConnection's default verifier on every call, so a default changed later
     * through setDefaultHostnameVerifier takes effect from then on.
     */
    public static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

}
