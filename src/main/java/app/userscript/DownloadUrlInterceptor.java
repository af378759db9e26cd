/*
 * Acts as an OkHttp interceptor that lets only requests with an http or https scheme continue down
 * the chain; any other scheme fails with an IOException.
 */
package app.userscript;

import java.io.IOException;

import kotlin.collections.CollectionsKt;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadUrlInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try {
            Request request = chain.request();
            if (CollectionsKt.listOf(new String[]{"http", "https"}).contains(request.url().scheme())) {
                return chain.proceed(request);
            }
            throw new IOException("Unsupported download URL");
        } catch (Throwable th) {
            // sneakyThrow rethrows the original exception unchanged, including an IOException from
            // proceed, without wrapping it.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
