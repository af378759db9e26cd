package app.userscript;

import java.io.IOException;

import hd.ArrayUtils;

/**
 * Proceeds only when request.a.a is "http" or "https". Anything else fails with an IOException
 * instead of calling chain.a.
 */
public final class DownloadUrlInterceptor implements va.t_2 {
    @Override
    public final va.a0_2 a(za.f_2 chain) {
        try {
            va.y_2 request = chain.f;
            if (ArrayUtils.listOf(new String[]{"http", "https"}).contains(request.a.a)) {
                return chain.a(request);
            }
            throw new IOException("Unsupported download URL");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
