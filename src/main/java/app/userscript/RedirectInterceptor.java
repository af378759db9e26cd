/*
 * OkHttp interceptor that lets a response through unless it redirects to a host whose site
 * settings deny access. Status codes 300 to 303, 307 and 308 count as redirects. The Location
 * header is resolved against the request URL, parsed, and its host looked up in the site settings.
 * A denied host closes the response and fails the call with a ProtocolException whose message
 * names that host. Any throwable from the chain or the check is rethrown unchanged.
 */
package app.userscript;

import alook.browser.AppUtils;
import alook.browser.R;

import android.icu.text.IDNA;

import java.net.ProtocolException;

import app.data.SiteSettingsKt;
import net.ParsedUrl;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

public final class RedirectInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try {
            Response response = chain.proceed(chain.request());
            int code = response.code();
            boolean redirect;
            // Example: 302 and 308 set redirect, while 304 and 305 fall to the default and pass
            // through without a host check.
            if (code != 307 && code != 308) {
                switch (code) {
                    case 300:
                    case 301:
                    case 302:
                    case 303:
                        redirect = true;
                        break;
                    default:
                        redirect = false;
                        break;
                }
            } else {
                redirect = true;
            }
            if (redirect) {
                // Refuse redirects to hosts whose site settings do not allow them.
                String blockedHost = null;
                String location = response.header("Location", null);
                HttpUrl target;
                // A relative Location is resolved against the URL of the request that produced
                // this response; resolve gives null for text it cannot turn into an HTTP URL, and
                // then no host check happens.
                if (location != null) {
                    target = response.request().url().resolve(location);
                } else {
                    target = null;
                }
                if (target != null) {
                    String targetUrl = target.toString();
                    Intrinsics.checkNotNullExpressionValue(targetUrl, "it.toString()");
                    IDNA idna = ParsedUrl.idna;
                    ParsedUrl parsed = ParsedUrl.Parser.parse(targetUrl);
                    if (parsed != null) {
                        String host = parsed.host;
                        if (!UserScriptNamesKt.getAccessAllowed(SiteSettingsKt.siteSettingsForKey(host))) {
                            blockedHost = host;
                        }
                    }
                }
                if (blockedHost != null) {
                    // The response is closed before throwing so its body is not left open when the
                    // call fails.
                    response.close();
                    throw new ProtocolException(AppUtils.getContext().getString(R.string.stop_access_, blockedHost));
                }
            }
            return response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions that the interceptor signature does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
