/*
 * Issues GET requests and follows HTTP redirects by hand, returning the last requested URL with
 * its response headers; no body is read. Each hop opens a fresh connection with the caller's
 * headers plus fixed ones, reads the status and headers, disconnects, and recurses on the Location
 * target, with depth capping the chain. HTTPS connections get a hostname verifier that defers to
 * the platform default.
 */
package alook.browser.theme;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class RedirectFetcher {
    /**
     * getDefaultHostnameVerifier is read on every check, so a default installed later still
     * applies.
     */
    public static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public final boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * depth counts hops already taken; starting at 0, the redirect seen at depth 4 ends the chain,
     * so at most four redirects are followed. URL and connection errors leave as IOException.
     */
    public static FetchResult fetchWithRedirects(HashMap headers, int depth, String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = null;
        try {
            if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                conn = httpsConn;
                httpsConn.setHostnameVerifier(hostnameVerifier);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // Automatic following is off so each redirect comes back here, where depth and the
            // Location header are handled.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);

            // Caller headers go first; the fixed ones below use setRequestProperty, which replaces
            // any caller value under the same name.
            for (Map.Entry header : (Set<Map.Entry>) headers.entrySet()) {
                conn.setRequestProperty((String) header.getKey(), (String) header.getValue());
            }

            // Identity encoding asks the server for an uncompressed response.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8,ja;q=0.7");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Accept", "*/*");
            conn.connect();

            // Headers and status are taken before disconnect because the header map is used after
            // it.
            Map<String, List<String>> responseHeaders = conn.getHeaderFields();
            int responseCode = conn.getResponseCode();
            conn.disconnect();

            // Only 301, 302, 303, 307 and 308 count as redirects; any other status, success or
            // error, returns its headers as they are.
            boolean isRedirect = responseCode == 302 || responseCode == 301 ||
                    responseCode == 303 || responseCode == 308 ||
                    responseCode == 307;

            if (isRedirect) {
                // At the cap the result holds the URL that redirected and an empty header map
                // rather than that response's headers.
                if (depth >= 4) {
                    return new FetchResult(urlString, new HashMap<>());
                }

                List<String> locationHeaders = responseHeaders.get("Location");
                // Only the first Location value is used; a missing or empty one ends the chain
                // with this response's headers.
                String location = locationHeaders != null && !locationHeaders.isEmpty() ? locationHeaders.get(0) : null;

                if (location != null && !location.isEmpty()) {
                    return fetchWithRedirects(headers, depth + 1, location);
                } else {
                    return new FetchResult(urlString, responseHeaders);
                }
            } else {
                return new FetchResult(urlString, responseHeaders);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Plain mutable holder of the final URL and its header map.
     */
    public static final class FetchResult {
        public String url;
        public Map<String, List<String>> headers;

        public FetchResult(String url, Map<String, List<String>> headers) {
            this.url = url;
            this.headers = headers;
        }
    }
}
