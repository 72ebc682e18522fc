package unnamed;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings shared by the app's HTTP clients: the system's trusted certificates and the
 * system's host name check.
 */
public class SslConfigs {

    public static class SslConfig {
        public final SSLSocketFactory sslSocketFactory;
        public final X509TrustManager trustManager;
        public final HostnameVerifier hostnameVerifier;

        SslConfig(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            this.hostnameVerifier = hostnameVerifier;
        }
    }

    private static SslConfig config;

    public static synchronized SslConfig create() {
        if (config == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                X509TrustManager trustManager = null;
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
                if (trustManager == null) {
                    throw new IllegalStateException("no X509TrustManager");
                }
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustManager}, null);
                config = new SslConfig(context.getSocketFactory(), trustManager,
                        HttpsURLConnection.getDefaultHostnameVerifier());
            } catch (Exception e) {
                throw new IllegalStateException("TLS not available", e);
            }
        }
        return config;
    }

    public static SslConfig config() {
        return create();
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return create().sslSocketFactory;
    }

    public static SSLSocketFactory getSocketFactory() {
        return getSslSocketFactory();
    }
}
