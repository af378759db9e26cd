/*
 * Prepares an OkHttp client builder: it loads the platform's default trust managers, wraps them in
 * an SSLContext socket factory, then sets timeouts, a connection pool sized by the caller's
 * keep-alive minutes, retry on connection failure and PlatformHostnameVerifier. The caller gets
 * the builder rather than a client, so it can add settings before building.
 */
package app.glide;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public final class HttpClientFactory {

    public static OkHttpClient.Builder newBuilder(int keepAliveMinutes) {
        try {
            // Server certificates are checked against the platform's trusted roots
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory socketFactory = sslContext.getSocketFactory();

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            final TimeUnit unit = TimeUnit.MILLISECONDS;
            // 2147483647 ms is Integer.MAX_VALUE, about 24.8 days, so reads practically never time
            // out; writes allow 60 s and connects 30 s.
            builder.readTimeout(2147483647L, unit);
            builder.writeTimeout(60000L, unit);
            builder.connectTimeout(30000L, unit);
            // Keeps at most 5 idle connections, each for keepAliveMinutes; for example 5 evicts an
            // unused connection after five minutes.
            builder.connectionPool(new ConnectionPool(5, keepAliveMinutes, TimeUnit.MINUTES));
            // The first trust manager is cast to X509TrustManager; a ClassCastException or an
            // empty array ends up in the catch below like the other failures.
            builder.sslSocketFactory(socketFactory, (X509TrustManager) trustManagers[0]);

            builder.retryOnConnectionFailure(true);
            builder.hostnameVerifier(new PlatformHostnameVerifier());

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
