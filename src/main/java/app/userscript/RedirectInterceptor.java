package app.userscript;

import alook.browser.AppUtils;
import alook.browser.R;

import android.icu.text.IDNA;

import java.net.ProtocolException;

import app.data.SiteSettings;
import net.ParsedUrl;

/**
 * Lets responses through, except redirects to hosts whose site settings disallow redirects. Those
 * fail the call with a ProtocolException.
 */
public final class RedirectInterceptor implements va.t_2 {

    @Override
    public final va.a0_2 a(za.f_2 chain) {
        try {
            va.a0_2 response = chain.a(chain.f);
            int code = response.c;
            boolean redirect;
            // 300–303, 307 and 308 count as redirects. 304, 305 and every other code pass through
            // unchecked.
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
                String location = response.v("Location", null);
                va.s_2 target;
                if (location != null) {
                    target = response.a.a.q(location);
                } else {
                    // Without a Location header there is no target, and the response is returned
                    // as is.
                    target = null;
                }
                if (target != null) {
                    String targetUrl = target.i;
                    x9.g_2.d(targetUrl, "it.toString()");
                    IDNA idna = ParsedUrl.idna;
                    ParsedUrl parsed = ParsedUrl.Parser.parse(targetUrl);
                    // A target that does not parse is let through.
                    if (parsed != null) {
                        String host = parsed.host;
                        if (!SiteSettings.forHost(host).allowRedirect) {
                            blockedHost = host;
                        }
                    }
                }
                if (blockedHost != null) {
                    // The response is closed before throwing so its connection is released.
                    response.close();
                    throw new ProtocolException(AppUtils.getContext().getString(R.string.stop_access_, blockedHost));
                }
            }
            return response;
        } catch (Throwable thrown) {
            // The original throwable is rethrown unchanged, so callers see the real IOException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions that the interceptor signature does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
