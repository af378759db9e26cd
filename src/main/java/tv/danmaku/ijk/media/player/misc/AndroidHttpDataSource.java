/*
 * Opens one HTTP media request for a native player through OkHttp, then serves blocking reads from
 * the response body. open builds the request: caller headers, Authorization and header cookies
 * limited to the page origin, optional Basic auth and a Range. It enqueues the request and waits
 * in 100 ms steps, polling the native stop flag, then fills the public fields and skips ahead when
 * the server ignored Range. read must follow a successful open; it runs each stream read on a
 * shared daemon pool with the same polling. close and the response callback share a lock, so a
 * response that arrives after close is closed at once, and failures surface as their original
 * exceptions thrown unchecked.
 */
package tv.danmaku.ijk.media.player.misc;


import okio.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import alook.browser.StringConcatUtils;
import java.nio.charset.StandardCharsets;


public final class AndroidHttpDataSource {
    /**
     * Total resource size in bytes, or -1 while unknown; open sets it from the body length or from
     * the Content-Range total.
     */
    public long length = -1;
    /**
     * Filled by open: location is the final URL after redirects, mimeType the Content-Type or
     * empty, and cookies a jar snapshot in the line format RequestCookies accepts back.
     */
    public String location, mimeType, httpVersion, cookies;
    public boolean acceptsRanges;
    /**
     * Client with certificate checks; each open derives a per-request client from it so that its
     * cookie jar applies to that request only.
     */
    private static final OkHttpClient CLIENT;

    static {
        // Client timeouts: 8 s and 30 s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(8, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        CLIENT = new OkHttpClient(builder);
    }

    /**
     * Matches a 206 range such as "bytes 100-199/1000"; the total may be "*" when unknown.
     */
    private static final Pattern CONTENT_RANGE = Pattern.compile(
            "bytes (\\d+)-(\\d+)/(\\d+|\\*)", Pattern.CASE_INSENSITIVE);
    /**
     * No core threads and a hand-off queue: a read runs only if one of at most 16 threads is idle
     * or can start, otherwise submit is rejected; idle threads end after 30 s, and daemon threads
     * don't keep the process alive.
     */
    private static final ThreadPoolExecutor READERS =
            new ThreadPoolExecutor(0, 16, 30, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), task -> {
                        Thread thread = new Thread(task, "ijk-http-read");
                        thread.setDaemon(true);
                        return thread;
                    });
    private Call call;
    private InputStream input;
    /**
     * Written by the OkHttp callback thread and read by open only after the latch releases.
     */
    private IOException openError;
    private Response response;
    /**
     * Set by close so that a response arriving later is closed by the callback instead of being
     * stored.
     */
    private boolean closed;

    /**
     * Cancelling the call aborts a pending request, and closing the response ends its body stream,
     * which also unblocks a read waiting on a pool thread.
     */
    public synchronized void close() {
        closed = true;
        if (call != null) {
            call.cancel();
        }
        if (response != null) {
            response.close();
        }
    }

    /**
     * Returns the HTTP status, except that a 416 for an offset equal to the known length becomes
     * 200, meaning reading starts at the end; failures are thrown as the original IOException
     * without a declared checked exception, and nativeRequestPointer is used only to ask the
     * native side whether to stop.
     */
    public int open(String mediaUrl, String pageUrl, String requestHeaders,
                    String userAgent, String referer, String cookies,
                    long offset, long endOffset, boolean validateCertificate,
                    long nativeRequestPointer) {
        HttpUrl media = HttpUrl.parse(mediaUrl);
        HttpUrl page = HttpUrl.parse(pageUrl);
        // Both URLs must parse; the page URL decides which origin keeps Authorization and receives
        // header cookies.
        if (media == null || page == null) {
            throw rethrowUnchecked(new IOException("Invalid media URL"));
        }

        Request.Builder request = new Request.Builder();
        request.url(media);
        request.header("User-Agent", userAgent);
        request.header("Accept-Encoding", "identity");
        if (referer != null) {
            request.header("Referer", referer);
        }
        if (requestHeaders != null) {
            // Each line is "Name: value"; lines with no colon after at least one character are
            // ignored, and a repeated name replaces the earlier value.
            for (String line : requestHeaders.split("\\r?\\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        // Set again after the custom headers so none of them can replace identity encoding,
        // keeping offsets and lengths in terms of the stored bytes.
        request.header("Accept-Encoding", "identity");
        // Caller Authorization is dropped when media and page differ in scheme, host or port.
        if (!page.scheme().equals(media.scheme()) || !page.host().equals(media.host()) ||
                page.port() != media.port()) {
            request.removeHeader("Authorization");
        }

        // The caller's Cookie header goes into the jar as page cookies and is then removed, so
        // OkHttp adds jar cookies on each hop, redirects included, instead of sending the header
        // everywhere.
        RequestCookies requestCookies = new RequestCookies(page, cookies, request.build().header("Cookie"));
        request.removeHeader("Cookie");
        if ((!media.username().isEmpty() || !media.password().isEmpty()) &&
                request.build().header("Authorization") == null) {
            // Basic auth from the user info of the media URL.
            String credentials = StringConcatUtils.concatThree(media.username(), ":", media.password());
            Charset charset = StandardCharsets.ISO_8859_1;
            if (credentials == null) {
                throw new IllegalArgumentException("s == null");
            }
            if (charset == null) {
                throw new IllegalArgumentException("charset == null");
            }
            // Added only if no Authorization header survived the origin check; user "u" and
            // password "p" encode "u:p" as ISO-8859-1 and base64 it.
            request.header("Authorization",
                    "Basic " + ByteString.of(credentials.getBytes(charset)).base64());
        }
        // HTTP ends are inclusive, so endOffset is exclusive here: offset 100 and endOffset 200
        // give "bytes=100-199", offset 100 alone gives "bytes=100-", and with both zero no Range
        // is sent.
        if (offset > 0 || endOffset > 0) {
            request.header("Range", "bytes=" + offset + "-" +
                    (endOffset > 0 ? endOffset - 1 : ""));
        }

        // Released once by either callback; open polls it instead of blocking so a stopped player
        // is noticed within about 100 ms.
        CountDownLatch opened = new CountDownLatch(1);
        OkHttpClient base = validateCertificate ? CLIENT : UnverifiedClientHolder.CLIENT;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(base);
        clientBuilder.cookieJar(requestCookies);
        Call realCall = new OkHttpClient(clientBuilder).newCall(request.build());
        call = realCall;
        realCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException exception) {
                openError = exception;
                opened.countDown();
            }

            @Override
            public void onResponse(Call finishedCall, Response finishedResponse) {
                // Same lock as close: if close ran first, this response would otherwise never be
                // closed.
                synchronized (AndroidHttpDataSource.this) {
                    if (closed) {
                        finishedResponse.close();
                    } else {
                        response = finishedResponse;
                    }
                }
                opened.countDown();
            }
        });

        try {
            while (!opened.await(100, TimeUnit.MILLISECONDS)) {
                checkInterrupted(nativeRequestPointer);
            }
            // Catches a stop that came while the response was arriving.
            checkInterrupted(nativeRequestPointer);
            if (openError != null) {
                throw rethrowUnchecked(openError);
            }
            // Also covers a close that came first, since onResponse then stores nothing.
            if (response == null || response.body() == null) {
                throw rethrowUnchecked(new IOException("Missing response body"));
            }
            location = response.request().url().toString();
            mimeType = response.header("Content-Type", "");
            httpVersion = response.protocol().toString();
            this.cookies = requestCookies.snapshot();
            String acceptRanges = response.header("Accept-Ranges", null);
            // Range support is assumed from a 206, any Content-Range, or a "bytes" token in
            // Accept-Ranges.
            acceptsRanges = response.code() == 206 ||
                    response.header("Content-Range", null) != null ||
                    hasByteRangeToken(acceptRanges);
            // -1 when unknown; for a 206 this is only the part length, so the Content-Range total
            // replaces it below.
            length = response.body().contentLength();
            String contentRange = response.header("Content-Range", null);
            if (response.code() == 206) {
                Matcher matcher = CONTENT_RANGE.matcher(contentRange == null ? "" : contentRange);
                if (!matcher.matches()) {
                    throw rethrowUnchecked(new IOException("Invalid Content-Range: " + contentRange));
                }
                try {
                    long parsedOffset = Long.parseLong(matcher.group(1));
                    long parsedEnd = Long.parseLong(matcher.group(2));
                    length = matcher.group(3).equals("*") ? -1 : Long.parseLong(matcher.group(3));
                    // Offset 100 with "bytes 100-199/1000" passes; "bytes 0-999/1000" fails
                    // because the part starts elsewhere, and an end at or past the total fails
                    // too.
                    if (parsedOffset != offset || parsedEnd < parsedOffset ||
                            length >= 0 && parsedEnd >= length) {
                        throw rethrowUnchecked(new IOException(
                                "Unexpected Content-Range for offset " + offset + ": " + contentRange));
                    }
                } catch (NumberFormatException e) {
                    throw rethrowUnchecked(new IOException("Invalid Content-Range: " + contentRange, e));
                }
            } else if (contentRange != null) {
                int slash = contentRange.lastIndexOf('/');
                if (slash >= 0) {
                    try {
                        length = Long.parseLong(contentRange.substring(slash + 1));
                    } catch (NumberFormatException ignored) {
                        length = -1;
                    }
                }
            }
            input = response.body().byteStream();
            // A 200 for a nonzero offset means Range was ignored, so the first offset bytes are
            // read and dropped in chunks of up to 32 KiB: offset 40000 reads 32768 then 7232;
            // going through read keeps each chunk stoppable.
            if (response.code() == 200 && offset > 0) {
                byte[] skipped = new byte[32768];
                for (long remaining = offset; remaining > 0; ) {
                    int read = read(skipped, (int) Math.min(skipped.length, remaining),
                            nativeRequestPointer);
                    if (read < 0) {
                        throw rethrowUnchecked(new IOException("EOF before requested offset"));
                    }
                    remaining -= read;
                }
            }
            return response.code() == 416 && offset == length ? 200 : response.code();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw rethrowUnchecked(new InterruptedIOException("Media request interrupted"));
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Returns what InputStream.read returns, -1 at end of stream; needs input set by a successful
     * open.
     */
    public int read(byte[] buffer, int size, long nativeRequestPointer) throws IOException {
        Future<Integer> read;
        try {
            // The stream read blocks, so it runs on a pool thread while this thread keeps polling
            // the native stop flag.
            read = READERS.submit(() -> input.read(buffer, 0, size));
        } catch (RejectedExecutionException e) {
            throw rethrowUnchecked(new IOException("Too many simultaneous media reads", e));
        }
        try {
            while (true) {
                checkInterrupted(nativeRequestPointer);
                try {
                    return read.get(100, TimeUnit.MILLISECONDS);
                } catch (TimeoutException ignored) {
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw rethrowUnchecked(new InterruptedIOException("Media read interrupted"));
        } catch (ExecutionException e) {
            throw rethrowUnchecked(new IOException("Media read failed", e.getCause()));
        } finally {
            // The read is unfinished here only after an interrupt or a stop; closing the response
            // first ends the blocked socket read, which interrupting its thread alone would not.
            if (!read.isDone()) {
                close();
                read.cancel(true);
            }
        }
    }

    /**
     * Asks the native side, through the request pointer, whether the player has stopped; if so the
     * request is closed before throwing.
     */
    private void checkInterrupted(long nativeRequestPointer) throws InterruptedIOException {
        if (nativeIsInterrupted(nativeRequestPointer)) {
            close();
            throw rethrowUnchecked(new InterruptedIOException("Player stopped"));
        }
    }

    private static native boolean nativeIsInterrupted(long nativeRequestPointer);

    /**
     * Throws error as is: the unchecked cast and the type variable in throws let a checked
     * exception escape unwrapped; the return type is never produced and only lets callers write
     * throw so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error)
            throws T {
        throw (T) error;
    }

    /**
     * True if any comma-separated token is bytes, ignoring case and spaces, e.g. "none, Bytes".
     */
    private static boolean hasByteRangeToken(String value) {
        if (value == null) return false;
        for (String token : value.split(",")) {
            if ("bytes".equalsIgnoreCase(token.trim())) return true;
        }
        return false;
    }

    /**
     * Cookie jar for one request and its redirects, seeded from the caller's snapshot and Cookie
     * header; snapshot returns its state in the same line format.
     */
    public static final class RequestCookies implements CookieJar {
        private static final String SNAPSHOT_PREFIX = "#alook-cookie\t";
        /**
         * Keyed by domain, path and name, so a cookie with the same triple replaces the old one;
         * insertion order drives eviction.
         */
        private final LinkedHashMap<String, Cookie> values = new LinkedHashMap<>();
        /**
         * Cookies from the request's Cookie header, sent only to the page origin.
         */
        private final List<Cookie> pageCookies = new ArrayList<>();
        private final HttpUrl initialAddress;

        public RequestCookies(HttpUrl pageUrl, String snapshot, String headerCookies) {
            initialAddress = pageUrl;
            if (headerCookies != null) {
                for (String header : headerCookies.split(";")) {
                    // A header cookie has no attributes, so parsing it against the page URL with
                    // Path=/ makes it a host-only cookie for the page host at the root path.
                    Cookie cookie = Cookie.parse(pageUrl, header.trim() + "; Path=/");
                    if (cookie != null) pageCookies.add(cookie);
                }
            }
            if (snapshot == null) return;
            // A line is either prefix, address and Set-Cookie string separated by tabs, as
            // snapshot writes, or a bare Set-Cookie string scoped to the page URL; prefixed lines
            // that are malformed are skipped.
            for (String line : snapshot.split("\\r?\\n")) {
                HttpUrl address = pageUrl;
                String cookieHeader = line;
                if (line.startsWith(SNAPSHOT_PREFIX)) {
                    String[] parts = line.split("\t", 3);
                    if (parts.length != 3) continue;
                    address = HttpUrl.parse(parts[1]);
                    if (address == null) continue;
                    cookieHeader = parts[2];
                }
                Cookie cookie = Cookie.parse(address, cookieHeader);
                if (cookie != null) put(cookie);
            }
        }

        private void put(Cookie cookie) {
            values.put(cookie.domain() + "\n" + cookie.path() + "\n" + cookie.name(), cookie);
            // Above 256 entries the oldest inserted are dropped; replacing an existing key keeps
            // its old position.
            while (values.size() > 256) {
                values.remove(values.keySet().iterator().next());
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            // Names of all jar cookies matching the URL, expired ones too; a page cookie with such
            // a name is left out.
            Set<String> domainScopedNames = new HashSet<>();
            for (Cookie cookie : values.values()) {
                if (!cookie.matches(url)) continue;
                domainScopedNames.add(cookie.name());
                if (cookie.expiresAt() > System.currentTimeMillis()) result.add(cookie);
            }
            // Same scheme, host and port test as the Authorization check in open.
            if (initialAddress.scheme().equals(url.scheme()) &&
                    initialAddress.host().equals(url.host()) &&
                    initialAddress.port() == url.port()) {
                for (Cookie cookie : pageCookies) {
                    if (!domainScopedNames.contains(cookie.name())) result.add(cookie);
                }
            }
            // Cookies with longer (more specific) paths first.
            Collections.sort(result, (first, second) ->
                    Integer.compare(second.path().length(), first.path().length()));
            return result;
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Cookies set by each response, redirects included, enter the jar and go out on the
            // next hop they match.
            for (Cookie cookie : cookies) put(cookie);
        }

        /**
         * Writes every jar cookie, expired ones included, as the prefix, an https URL of its
         * domain, a tab and its Set-Cookie form; header page cookies are not written.
         */
        public synchronized String snapshot() {
            List<String> lines = new ArrayList<>();
            for (Cookie cookie : values.values()) {
                HttpUrl.Builder address = new HttpUrl.Builder();
                address.scheme("https");
                address.host(cookie.domain());
                lines.add(SNAPSHOT_PREFIX + address.build() + "\t" + cookie);
            }
            return String.join("\n", lines);
        }
    }

    /**
     * Holder class: the client is built on first use of this class, not when AndroidHttpDataSource
     * loads.
     */
    public static final class UnverifiedClientHolder {
        public static final OkHttpClient CLIENT = create();

        // Client that accepts any certificate and host name; used when validation is off.
        private static OkHttpClient create() {
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[0];
                }
            };
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers and random source mean the platform defaults; timeouts match
                // the checking client.
                context.init(null, new X509TrustManager[]{trustManager}, null);
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(8, TimeUnit.SECONDS);
                builder.readTimeout(30, TimeUnit.SECONDS);
                builder.sslSocketFactory(context.getSocketFactory(), trustManager);
                builder.hostnameVerifier((host, session) -> true);
                return new OkHttpClient(builder);
            } catch (GeneralSecurityException e) {
                // With no TLS provider, class initialization fails with this exception.
                throw new IllegalStateException("Cannot initialize media TLS", e);
            }
        }

        private UnverifiedClientHolder() {
        }
    }
}
