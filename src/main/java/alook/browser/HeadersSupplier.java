/*
 * Glide Headers implementation that returns, on every call, the same map object given at
 * construction, so later changes to that map are visible to each caller.
 */
package alook.browser;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.model.Headers;

public final class HeadersSupplier implements Headers {
    public final Map headers;

    public HeadersSupplier(Map map) {
        this.headers = map;
    }

    @Override
    public final Map getHeaders() {
        Map map = this.headers;
        Intrinsics.checkNotNullParameter(map, "$headers");
        return map;
    }
}
