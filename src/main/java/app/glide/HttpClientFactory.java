package app.glide;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import va.h_2;
import va.v_2;

public final class HttpClientFactory {

    /**
     * Any setup failure is rethrown as an unchecked RuntimeException, and the returned builder can
     * still be changed by the caller.
     */
    public static v_2.b_2 newBuilder(int keepAliveMinutes) {
        try {
            // Server certificates are checked against the platform's trusted roots
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory socketFactory = sslContext.getSocketFactory();

            final v_2.b_2 builder = new v_2.b_2();
            final TimeUnit unit = TimeUnit.MILLISECONDS;
            // 2147483647 is Integer.MAX_VALUE milliseconds, about 24.8 days.
            builder.c(2147483647L, unit);
            // 60000 ms is one minute; the 30000 ms on the next line is 30 seconds.
            builder.y = wa.c_2.d(60000L, unit);
            builder.b(30000L, unit);
            builder.q = new h_2(keepAliveMinutes, TimeUnit.MINUTES);
            // The cast requires the default factory's first trust manager to be an
            // X509TrustManager.
            builder.d(socketFactory, (X509TrustManager) trustManagers[0]);

            builder.u = true;
            builder.m = new PlatformHostnameVerifier();

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
