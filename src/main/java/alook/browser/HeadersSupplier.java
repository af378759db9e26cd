package alook.browser;

import java.util.Map;

/**
 * Supplies a fixed header map.
 */
public final class HeadersSupplier implements x2.g_2 {
    public final Map headers;

    public HeadersSupplier(Map map) {
        this.headers = map;
    }

    @Override
    public final Map a() {
        Map map = this.headers;
        x9.g_2.e(map, "$headers");
        // Returns the same map it was given, not a copy.
        return map;
    }
}
