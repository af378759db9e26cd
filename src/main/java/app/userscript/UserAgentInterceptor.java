/*
 * OkHttp interceptor that sends every request with the fixed User-Agent given at construction. It
 * rebuilds the request through a builder, where header replaces any User-Agent already present
 * instead of adding a second one, and passes the new request on down the chain.
 */
package app.userscript;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import java.io.IOException;

public final class UserAgentInterceptor implements Interceptor {

    public final String userAgent;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String userAgent = this.userAgent;
        Intrinsics.checkNotNullParameter(userAgent, "$userAgent");
        Request request = chain.request();
        request.getClass();
        Request.Builder builder = new Request.Builder(request);
        builder.header("User-Agent", userAgent);
        return chain.proceed(builder.build());
    }

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

}
