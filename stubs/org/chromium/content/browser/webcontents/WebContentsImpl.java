/*
 * Stand-in for the web engine's web contents: a plain renderer that renders nothing. Loading a
 * URL tells the observers that the navigation started, fetches the page off the UI thread (http
 * and https with java.net, data: and file: read directly) to learn its status and <title> (the URL
 * when there is none or it cannot be had); it follows redirects itself, asking the client bridge
 * before each (a redirect the client takes over ends the load uncommitted, one to a scheme other
 * than http(s) fails as unknown), then on the UI thread commits it to the history and
 * tells the observers of the commit, the title, the progress and the end of the load, or of the
 * failure. A response the page cannot show (an attachment, or a type that is neither text, markup,
 * image nor media) and a blob: URL the engine holds are not committed: they go to the view's
 * client bridge as a download. Back, forward and reload load the history entry again; stop cancels
 * the load. Script evaluation answers as a page with no script would ("null"), and keeps each script
 * with the callback it came with (in scripts). The page has one frame, its main frame: each committed
 * page is a new document under a new frame token; the frame bridge answers the state of the frame of
 * the current token (active, with the page's origin) and none for another, and records the calls
 * into the current frame's script (in frameCalls) as they come. Find in page counts
 * the matches of the text in the page's text (its body without tags) and tells the view's find
 * listener which one is selected.
 */
package org.chromium.content.browser.webcontents;

import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torbelix.xwalk.refactor.XWalkBlobDownload;
import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;

import content.LoadUrlParams;

import org.chromium.base.ThreadUtils;
import org.chromium.components.embedder_support.delegate.WebContentsDelegateAndroid;
import org.chromium.content_public.browser.JavaScriptCallback;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsObserver;
import org.chromium.ui.OverscrollRefreshHandler;
import org.chromium.ui.base.EventForwarder;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

import webcontent.NavigationEntryList;

public class WebContentsImpl implements WebContents {
    /** Makes the per-contents object of a class. */
    public interface d_2<T> {
        T a(WebContents webContents);
    }

    private static final Pattern AUTH_REALM = Pattern.compile("^\\s*Basic\\s+realm=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final int MAX_BODY = 1 << 20;
    /** Basic credentials the user gave per host:port (HTTP authentication). */
    private static final Map<String, String> credentials = new java.util.concurrent.ConcurrentHashMap<>();

    public WebContentsDelegateAndroid delegate;
    /** The client bridge of the view these contents show in; downloads go to it. */
    public XWalkContentsClientBridge clientBridge;
    private final List<WebContentsObserver> observers = new ArrayList<>();
    private final Map<Class<?>, Object> userData = new HashMap<>();
    private final NavigationEntryList history = new NavigationEntryList();
    private final EventForwarder eventForwarder = new EventForwarder();
    private final Controller controller = new Controller();
    private WindowAndroid window;
    private ViewAndroidDelegate viewDelegate;
    private OverscrollRefreshHandler refreshHandler;
    private String visibleUrl = "";
    private String title = "";
    private int visibility = 2;
    private int pageVisibility = 2;
    private int loadGeneration;
    private boolean loading;
    private boolean destroyed;
    private String pageText = "";
    private String pageHtml = "";
    private int findCount;
    private int findActive;
    /** The token of the current document's frame (its main frame); null before the first commit. */
    public String frameToken;
    /** The calls into the frame's script through the frame bridge: token, function name, arguments (a JSON array). */
    public final List<String[]> frameCalls = new ArrayList<>();
    /** Each script evaluated in the page, with the callback it came with (null when none). */
    public final List<android.util.Pair<String, JavaScriptCallback>> scripts = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public final <T> T P(Class<T> key, d_2<T> factory) {
        Object value = userData.get(key);
        if (value == null) {
            value = factory.a(this);
            userData.put(key, value);
        }
        return (T) value;
    }

    @Override
    public void x(String productVersion, ViewAndroidDelegate viewDelegate, View containerView, WindowAndroid window, a_2 internalsHolder) {
        this.viewDelegate = viewDelegate;
        this.window = window;
    }

    @Override
    public NavigationController f() {
        return controller;
    }

    @Override
    public GURL d() {
        return new GURL(visibleUrl);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void I(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public void k(int visibility) {
        this.pageVisibility = visibility;
    }

    @Override
    public WindowAndroid E() {
        return window;
    }

    @Override
    public boolean r() {
        return false;
    }

    @Override
    public void s(OverscrollRefreshHandler handler) {
        this.refreshHandler = handler;
    }

    @Override
    public EventForwarder w() {
        return eventForwarder;
    }

    @Override
    public void evaluateJavaScript(String script, final JavaScriptCallback callback) {
        if (!destroyed) {
            scripts.add(android.util.Pair.create(script, callback));
        }
        if (callback != null && !destroyed) {
            ThreadUtils.getUiThreadHandler().post(() -> callback.handleJavaScriptResult("null"));
        }
    }

    /** The state of the frame of token: the current document's main frame, active, with the page's origin; null for any other. */
    public String frameState(String token) {
        if (destroyed || token == null || !token.equals(frameToken)) {
            return null;
        }
        try {
            return new org.json.JSONObject().put("documentId", token).put("isMainFrame", true).put("active", true)
                    .put("origin", J.Engine.originKey(visibleUrl)).toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** A call into the script of the frame of token; one for a frame that is gone is dropped. */
    public void callFrame(String token, String name, String argsJson) {
        if (!destroyed && token != null && token.equals(frameToken)) {
            frameCalls.add(new String[] {token, name, argsJson});
        }
    }

    /**
     * Saves the page in view as a file: its markup as it was fetched (no script ran to change it;
     * nothing else is fetched, so no resources folder is made). The callback gets true on the UI
     * thread once the file is written, false when it could not be.
     */
    public void savePage(String htmlPath, org.chromium.base.Callback<Boolean> callback) {
        boolean saved = false;
        try (java.io.OutputStream out = new java.io.FileOutputStream(htmlPath)) {
            out.write(pageHtml.getBytes(StandardCharsets.UTF_8));
            saved = true;
        } catch (IOException e) {
            saved = false;
        }
        final boolean result = saved;
        ThreadUtils.getUiThreadHandler().post(() -> callback.onResult(result));
    }

    /** Finds text in the page (null: the next or previous match of the last text) and tells the find listener. */
    @Override
    public void find(String text, boolean forward, boolean newSession) {
        if (newSession || text != null) {
            findCount = 0;
            String haystack = pageText.toLowerCase();
            String needle = text == null ? "" : text.toLowerCase();
            for (int at = needle.isEmpty() ? -1 : haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + needle.length())) {
                findCount++;
            }
            findActive = 0;
        } else if (findCount > 0) {
            findActive = (findActive + (forward ? 1 : findCount - 1)) % findCount;
        }
        final int active = findActive;
        final int count = findCount;
        ThreadUtils.getUiThreadHandler().post(() -> {
            if (clientBridge != null && clientBridge.mXwContents != null && clientBridge.mXwContents.content != null) {
                clientBridge.mXwContents.content.onFindResultReceived(active, count, true);
            }
        });
    }

    @Override
    public void stopFinding() {
        findCount = 0;
        findActive = 0;
    }

    @Override
    public void addObserver(WebContentsObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(WebContentsObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void destroy() {
        stop();
        destroyed = true;
        observers.clear();
        userData.clear();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /** The navigation controller of these contents. */
    private final class Controller implements NavigationController {
        @Override
        public void h(LoadUrlParams params) {
            load(params.url, params.hasUserGesture, params.transitionType, -1);
        }

        @Override
        public NavigationEntryList f() {
            return history;
        }

        @Override
        public boolean b() {
            return history.currentIndex > 0;
        }

        @Override
        public boolean canGoForward() {
            return history.currentIndex >= 0 && history.currentIndex < history.entries.size() - 1;
        }

        @Override
        public void goBack() {
            if (b()) {
                loadEntry(history.currentIndex - 1);
            }
        }

        @Override
        public void goForward() {
            if (canGoForward()) {
                loadEntry(history.currentIndex + 1);
            }
        }

        @Override
        public void goToOffset(int offset) {
            int index = history.currentIndex + offset;
            if (offset != 0 && index >= 0 && index < history.entries.size()) {
                loadEntry(index);
            }
        }

        @Override
        public void reload(boolean checkForRepost) {
            if (history.currentIndex >= 0) {
                loadEntry(history.currentIndex);
            }
        }

        @Override
        public void d() {
            stop();
        }
    }

    /** The navigation state: each history entry's URL, title and status, and the current index. */
    public byte[] saveState() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(history.currentIndex);
            out.writeInt(history.entries.size());
            for (NavigationEntry entry : history.entries) {
                out.writeUTF(entry.getUrl());
                out.writeUTF(entry.getTitle() == null ? "" : entry.getTitle());
                out.writeInt(entry.getHttpStatusCode());
            }
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /** Takes back a state saveState made; the current entry loads on the next reload. */
    public boolean restoreState(byte[] state) {
        try (DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(state))) {
            int current = in.readInt();
            int count = in.readInt();
            List<NavigationEntry> entries = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                entries.add(new NavigationEntry(i, in.readUTF(), in.readUTF(), in.readInt()));
            }
            if (current < 0 || current >= count) {
                return false;
            }
            history.entries.clear();
            history.entries.addAll(entries);
            history.currentIndex = current;
            title = entries.get(current).getTitle();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void stop() {
        if (!loading) {
            return;
        }
        loading = false;
        loadGeneration++;
        for (WebContentsObserver observer : new ArrayList<>(observers)) {
            observer.didStopLoading(visibleUrl);
        }
        if (delegate != null) {
            delegate.loadingStateChanged(false);
        }
    }

    private void loadEntry(int index) {
        NavigationEntry entry = history.entries.get(index);
        load(entry.getUrl(), false, 8, index);
    }

    /** Starts a load on the UI thread; entryIndex is -1 for a new history entry. */
    private void load(final String url, boolean userGesture, int transition, final int entryIndex) {
        if (destroyed || url == null) {
            return;
        }
        stop();
        final int generation = ++loadGeneration;
        loading = true;
        final NavigationHandle navigation = new NavigationHandle(url, userGesture, transition);
        for (WebContentsObserver observer : new ArrayList<>(observers)) {
            observer.didStartLoading(url);
            observer.didStartNavigation(navigation);
            observer.loadProgressChanged(0.1f);
        }
        if (delegate != null) {
            delegate.loadingStateChanged(true);
        }
        fetchThenCommit(navigation, generation, entryIndex, 0);
    }

    /** Fetches the navigation's address off the UI thread, then on it follows a redirect, or commits or downloads what came. */
    private void fetchThenCommit(final NavigationHandle navigation, final int generation, final int entryIndex, final int redirects) {
        new Thread(() -> {
            final Page page = fetch(navigation.url);
            ThreadUtils.getUiThreadHandler().post(() -> {
                if (generation == loadGeneration && !destroyed) {
                    if (page.redirect != null) {
                        follow(navigation, page.redirect, generation, entryIndex, redirects);
                    } else if (page.download) {
                        download(navigation, page);
                    } else {
                        commit(navigation, page, entryIndex);
                        if (page.authRealm != null && clientBridge != null) {
                            askForCredentials(navigation.url, page.authRealm);
                        }
                    }
                }
            });
        }, "WebContentsLoad").start();
    }

    /**
     * A redirect, as an engine takes one: the client bridge is asked first; a redirect the client
     * takes over ends the load with nothing committed; an http(s) one is fetched next (up to 20);
     * another scheme fails as unknown.
     */
    private void follow(NavigationHandle navigation, String target, int generation, int entryIndex, int redirects) {
        if (clientBridge != null && clientBridge.shouldOverrideUrlLoading(target, navigation.hasUserGesture, true, true, navigation.pageTransition)) {
            if (generation == loadGeneration) {
                for (WebContentsObserver observer : new ArrayList<>(observers)) {
                    observer.didFinishNavigation(navigation);
                }
                stop();
            }
            return;
        }
        navigation.url = target;
        boolean web = target.matches("(?i)https?:.*");
        if (web && redirects < 20) {
            fetchThenCommit(navigation, generation, entryIndex, redirects + 1);
            return;
        }
        Page failed = new Page();
        failed.title = target;
        failed.error = web ? -310 : -301;
        failed.description = web ? "net::ERR_TOO_MANY_REDIRECTS" : "net::ERR_UNKNOWN_URL_SCHEME";
        commit(navigation, failed, entryIndex);
    }

    private void commit(NavigationHandle navigation, Page page, int entryIndex) {
        String url = navigation.url;
        if (entryIndex < 0) {
            while (history.entries.size() > history.currentIndex + 1) {
                history.entries.remove(history.entries.size() - 1);
            }
            history.entries.add(new NavigationEntry(history.entries.size(), url, page.title, page.status));
            history.currentIndex = history.entries.size() - 1;
        } else {
            history.entries.get(entryIndex).update(page.title, page.status);
            history.currentIndex = entryIndex;
        }
        visibleUrl = url;
        title = page.title;
        pageText = page.text;
        frameToken = java.util.UUID.randomUUID().toString();
        pageHtml = page.html;
        navigation.hasCommitted = true;
        navigation.isErrorPage = page.error != 0;
        navigation.httpStatusCode = page.status;
        navigation.errorCode = page.error;
        List<WebContentsObserver> current = new ArrayList<>(observers);
        for (WebContentsObserver observer : current) {
            observer.didFinishNavigation(navigation);
        }
        if (delegate != null) {
            // The URL (1) and the title (8) of the tab changed.
            delegate.navigationStateChanged(1 | 8);
        }
        for (WebContentsObserver observer : current) {
            observer.titleWasSet(title);
            observer.loadProgressChanged(1f);
            if (page.error != 0) {
                observer.didFailLoad(true, page.error, page.description, url);
            } else {
                observer.didFinishLoad(url, true);
            }
        }
        loading = false;
        for (WebContentsObserver observer : current) {
            observer.didStopLoading(url);
        }
        if (delegate != null) {
            delegate.loadingStateChanged(false);
        }
    }

    /** The server asked for a login: the client bridge asks the user; proceeding loads the page again with it. */
    private void askForCredentials(String url, String realm) {
        Uri uri = Uri.parse(url);
        final String authority = uri.getHost() + ":" + uri.getPort();
        final int index = history.currentIndex;
        long handle = J.Engine.newAuthRequest((user, password) -> {
            String token = user + ":" + password;
            credentials.put(authority, "Basic " + android.util.Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP));
            loadEntry(index);
        });
        clientBridge.onReceivedHttpAuthRequest(new com.torbelix.xwalk.refactor.XWalkHttpAuthHandler(handle), uri.getHost(), realm);
    }

    /** Ends the load without a commit and hands the response to the client bridge as a download. */
    private void download(NavigationHandle navigation, Page page) {
        loading = false;
        for (WebContentsObserver observer : new ArrayList<>(observers)) {
            observer.didFinishNavigation(navigation);
            observer.didStopLoading(visibleUrl);
        }
        if (delegate != null) {
            delegate.loadingStateChanged(false);
        }
        if (clientBridge == null) {
            if (page.blob != null) {
                page.blob.close();
            }
        } else if (page.blob != null) {
            clientBridge.onBlobDownload(page.blob);
        } else {
            clientBridge.onDownloadStart(navigation.url, visibleUrl.isEmpty() ? "about:blank" : visibleUrl,
                    J.Engine.defaultUserAgent(), page.disposition, page.mimeType, page.length);
        }
    }

    /** What the load learned of the page. */
    private static final class Page {
        String title;
        String text = "";
        String html = "";
        int status;
        int error;
        String description = "";
        boolean download;
        String disposition;
        String mimeType;
        long length;
        XWalkBlobDownload blob;
        String authRealm;
        /** The target of a redirect (its Location, resolved), which the load follows itself. */
        String redirect;
    }

    /** A response is downloaded when it is an attachment or of a type a page does not show. */
    private static boolean isDownload(String disposition, String mimeType) {
        if (disposition != null && disposition.trim().toLowerCase().startsWith("attachment")) {
            return true;
        }
        String type = mimeType == null ? "" : mimeType.toLowerCase();
        return !(type.isEmpty() || type.startsWith("text/") || type.startsWith("image/") || type.startsWith("audio/")
                || type.startsWith("video/") || type.contains("html") || type.contains("xml") || type.contains("json")
                || type.contains("javascript"));
    }

    private static Page fetch(String url) {
        Page page = new Page();
        page.title = url;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        try {
            String body;
            switch (scheme) {
                case "http":
                case "https":
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setInstanceFollowRedirects(false);
                    String authority = uri.getHost() + ":" + uri.getPort();
                    if (credentials.containsKey(authority)) {
                        connection.setRequestProperty("Authorization", credentials.get(authority));
                    }
                    String cookie = J.Engine.cookieHeader(url);
                    if (cookie != null) {
                        connection.setRequestProperty("Cookie", cookie);
                    }
                    try {
                        page.status = connection.getResponseCode();
                        J.Engine.storeCookies(url, connection.getHeaderFields());
                        String location = connection.getHeaderField("Location");
                        if (location != null && (page.status >= 301 && page.status <= 303 || page.status == 307 || page.status == 308)) {
                            page.redirect = java.net.URI.create(url).resolve(location).toString();
                            return page;
                        }
                        Matcher realm = AUTH_REALM.matcher(String.valueOf(connection.getHeaderField("WWW-Authenticate")));
                        if (page.status == 401 && realm.find()) {
                            page.authRealm = realm.group(1);
                        }
                        String disposition = connection.getHeaderField("Content-Disposition");
                        String type = connection.getContentType();
                        if (page.status < 400 && isDownload(disposition, type)) {
                            page.download = true;
                            page.disposition = disposition;
                            page.mimeType = type == null ? null : type.split(";")[0].trim();
                            page.length = connection.getContentLengthLong();
                            return page;
                        }
                        InputStream in = page.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                        body = in == null ? "" : read(in, charsetOf(connection.getContentType()));
                    } finally {
                        connection.disconnect();
                    }
                    break;
                case "data":
                    String data = url.substring(url.indexOf(':') + 1);
                    int comma = data.indexOf(',');
                    body = comma < 0 ? "" : data.substring(comma + 1);
                    body = data.substring(0, Math.max(comma, 0)).endsWith(";base64")
                            ? new String(android.util.Base64.decode(body, 0), StandardCharsets.UTF_8)
                            : URLDecoder.decode(body, "UTF-8");
                    break;
                case "file":
                    body = read(new FileInputStream(uri.getPath()), StandardCharsets.UTF_8);
                    break;
                case "about":
                    body = "";
                    break;
                case "blob":
                    page.blob = J.Engine.openBlob(url);
                    page.download = page.blob != null;
                    if (page.download) {
                        return page;
                    }
                    page.error = -6;
                    page.description = "net::ERR_FILE_NOT_FOUND";
                    return page;
                default:
                    page.error = -301;
                    page.description = "net::ERR_UNKNOWN_URL_SCHEME";
                    return page;
            }
            page.html = body;
            page.text = android.text.Html.fromHtml(body.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", " "), 0).toString();
            Matcher matcher = TITLE.matcher(body);
            if (matcher.find()) {
                String found = android.text.Html.fromHtml(matcher.group(1), 0).toString().trim();
                if (!found.isEmpty()) {
                    page.title = found;
                }
            }
        } catch (UnknownHostException e) {
            page.error = -105;
            page.description = "net::ERR_NAME_NOT_RESOLVED";
        } catch (ConnectException e) {
            page.error = -102;
            page.description = "net::ERR_CONNECTION_REFUSED";
        } catch (SocketTimeoutException e) {
            page.error = -7;
            page.description = "net::ERR_TIMED_OUT";
        } catch (IOException | RuntimeException e) {
            page.error = -2;
            page.description = "net::ERR_FAILED";
        }
        return page;
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            Matcher m = Pattern.compile("charset=([\\w.-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
            if (m.find() && Charset.isSupported(m.group(1))) {
                return Charset.forName(m.group(1));
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String read(InputStream in, Charset charset) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (out.size() < MAX_BODY && (n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), charset);
        }
    }
}
