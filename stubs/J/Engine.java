/*
 * Stand-in for the engine's native side, as far as the wrapper needs it to run: it hands out
 * native handles, creates the web contents (the stand-in renderer in WebContentsImpl) for a
 * content handle, remembers the contents delegate and client bridge the wrapper registers, and
 * answers the default user agent and origin keys. Nothing here renders. Blobs: the renderer's blob
 * store holds what a page's script made with URL.createObjectURL; no script runs here, so it holds
 * only what registerBlob puts in it (in the place of a page), and reading one copies it into a
 * temporary file as the engine hands a blob over. User scripts: it holds what the program hands it
 * to inject, as handed (the catalog of scripts, the settings of which are on and which sites have
 * them off, the stored values of each script); no script is injected or run. The frame bridge: the
 * state of a page's frame by its token, and the calls into a frame's script, which the web contents
 * record (see WebContentsImpl). Saving a page writes
 * its markup as fetched. Printing: the print jobs are kept as asked (the file descriptor, the
 * resolution, the paper and margins in mils, the pages); nothing is drawn, so each answers that no
 * page was written. Cookies: pages' cookies are kept, sent back and cleared as the engine's store
 * does. Ad blocking: what the program hands over (switches, lists, site rules) is held as handed;
 * nothing is blocked here.
 */
package J;

import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.torbelix.xwalk.refactor.XWalkBlobDownload;
import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;

import org.chromium.base.Callback;
import org.chromium.base.ThreadUtils;
import org.chromium.components.embedder_support.delegate.WebContentsDelegateAndroid;
import org.chromium.content.browser.webcontents.WebContentsImpl;

public final class Engine {
    public static final String PRODUCT_VERSION = "0.0.0.0";
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, WebContentsImpl> contents = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> blobs = new ConcurrentHashMap<>();
    private static final Map<Long, Callback<Object>> blobReads = new ConcurrentHashMap<>();

    private static final Map<Long, java.util.function.BiConsumer<String, String>> authRequests = new ConcurrentHashMap<>();

    /** The user-script catalog (a JSON array of scripts) and settings (JSON) last handed over. */
    public static volatile String userScripts;
    public static volatile String userScriptSettings;
    /** The values (JSON with "values" and "revision") last handed over, by [uuid, in memory]. */
    public static final Map<java.util.List<Object>, String> userScriptValues = new ConcurrentHashMap<>();

    /**
     * Ad blocking as handed over (re.NativeCalls, the N slot of the site rules): the shields object,
     * the switches, the lists in use (";"-joined ids) and how often they were handed, the hosts each
     * host ignores, the CSP switch; the sites with blocking off and the hosts left alone (";"-joined).
     */
    public static volatile Object shieldsConfig;
    public static volatile boolean adblockEnabled, noImageEnabled, cspAllowed;
    public static volatile String adblockLists, adblockOffHosts, adblockExcludedHosts;
    public static final java.util.concurrent.atomic.AtomicInteger adblockListsHanded = new java.util.concurrent.atomic.AtomicInteger();
    public static final Map<String, String> adblockIgnoreHosts = new ConcurrentHashMap<>();

    /** The memory-pressure level the engine reports (bits 1 delayed check, 2 reclaim, 4 while visible): none unless set. */
    public static volatile int memoryPressure;

    /**
     * The cookie store: what pages set (Set-Cookie) goes back with their requests; the wrapper reads
     * a URL's cookies and clears them all.
     */
    private static final java.net.CookieManager cookies = new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL);

    private Engine() {
    }

    public static void storeCookies(String url, Map<String, java.util.List<String>> headers) {
        try {
            cookies.put(java.net.URI.create(url), headers);
        } catch (IOException | IllegalArgumentException e) {
            // A response whose address or cookies do not parse sets none.
        }
    }

    /** The Cookie header a request to url carries; null when there is none. */
    public static String cookieHeader(String url) {
        try {
            java.util.List<String> values = cookies.get(java.net.URI.create(url), java.util.Collections.emptyMap()).get("Cookie");
            return values == null || values.isEmpty() ? null : String.join("; ", values);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void clearCookies() {
        cookies.getCookieStore().removeAll();
    }

    /** A pending HTTP authentication request; its handle answers it once (answerAuth or cancelAuth). */
    public static long newAuthRequest(java.util.function.BiConsumer<String, String> proceed) {
        long handle = newHandle();
        authRequests.put(handle, proceed);
        return handle;
    }

    public static void answerAuth(long handle, String user, String password) {
        java.util.function.BiConsumer<String, String> proceed = authRequests.remove(handle);
        if (proceed != null) proceed.accept(user, password);
    }

    public static void cancelAuth(long handle) {
        authRequests.remove(handle);
    }

    /** The print jobs asked: {fd, dpi, width, height, left, right, top, bottom} and the page ranges as flat pairs (empty: all). */
    public static final java.util.List<int[][]> printJobs = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void print(int[] settings, int[] pages, Callback<Object> callback) {
        printJobs.add(new int[][] {settings, pages});
        ThreadUtils.getUiThreadHandler().post(() -> callback.onResult(0));
    }

    /** Saves the page of a content handle as a file; false when there is no such page. */
    public static void savePage(long contentHandle, String htmlPath, Callback<Boolean> callback) {
        WebContentsImpl webContents = contents.get(contentHandle);
        if (webContents == null) {
            ThreadUtils.getUiThreadHandler().post(() -> callback.onResult(false));
        } else {
            webContents.savePage(htmlPath, callback);
        }
    }

    public static long newHandle() {
        return nextHandle.getAndIncrement();
    }

    public static long newContent() {
        return newHandle();
    }

    public static WebContentsImpl newWebContents(long contentHandle) {
        WebContentsImpl webContents = new WebContentsImpl();
        contents.put(contentHandle, webContents);
        return webContents;
    }

    public static void setPeers(long contentHandle, Object contentsDelegate, Object clientBridge) {
        WebContentsImpl webContents = contents.get(contentHandle);
        if (webContents != null && contentsDelegate instanceof WebContentsDelegateAndroid) {
            webContents.delegate = (WebContentsDelegateAndroid) contentsDelegate;
        }
        if (webContents != null && clientBridge instanceof XWalkContentsClientBridge) {
            webContents.clientBridge = (XWalkContentsClientBridge) clientBridge;
        }
    }

    /** Puts a blob into the blob store under its blob: URL, as a page's URL.createObjectURL does. */
    public static void registerBlob(String url, String mimeType, byte[] data) {
        blobs.put(url, new Object[] {mimeType, data});
    }

    /** Copies the blob of url into a temporary file; null when the store has no such blob. */
    public static XWalkBlobDownload openBlob(String url) {
        Object[] blob = url == null ? null : blobs.get(url);
        if (blob == null) {
            return null;
        }
        byte[] data = (byte[]) blob[1];
        try {
            File file = File.createTempFile("blob", null);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return new XWalkBlobDownload(url, file.getPath(), "", (String) blob[0], data.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads a blob for a page's request; the callback gets it (or null) on the UI thread unless cancelled. */
    public static long readBlob(String url, Callback<Object> callback) {
        long requestId = newHandle();
        blobReads.put(requestId, callback);
        new Thread(() -> {
            XWalkBlobDownload download = openBlob(url);
            ThreadUtils.getUiThreadHandler().post(() -> {
                Callback<Object> pending = blobReads.remove(requestId);
                if (pending != null) {
                    pending.onResult(download);
                } else if (download != null) {
                    download.close();
                }
            });
        }, "BlobRead").start();
        return requestId;
    }

    public static void cancelBlobRead(long requestId) {
        blobReads.remove(requestId);
    }

    /** The navigation state of a content, as a tab saves it when the app leaves. */
    public static byte[] saveState(long contentHandle) {
        WebContentsImpl webContents = contents.get(contentHandle);
        return webContents == null ? null : webContents.saveState();
    }

    public static boolean restoreState(long contentHandle, byte[] state) {
        WebContentsImpl webContents = contents.get(contentHandle);
        return webContents != null && state != null && webContents.restoreState(state);
    }

    /** The state of the frame of token in a content's page (JSON), null when it has no such frame. */
    public static String frameState(long contentHandle, String token) {
        WebContentsImpl webContents = contents.get(contentHandle);
        return webContents == null ? null : webContents.frameState(token);
    }

    /** A call into the script of the frame of token in a content's page: the page records it. */
    public static void callFrame(long contentHandle, String token, String name, String argsJson) {
        WebContentsImpl webContents = contents.get(contentHandle);
        if (webContents != null) {
            webContents.callFrame(token, name, argsJson);
        }
    }

    public static void release(long contentHandle) {
        contents.remove(contentHandle);
    }

    public static String defaultUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    }

    /** The key of an origin is its scheme, host and port; an address without a host has none. */
    public static String originKey(String address) {
        if (address == null) {
            return "";
        }
        Uri uri = Uri.parse(address);
        if (uri.getScheme() == null || uri.getHost() == null || uri.getHost().isEmpty()) {
            return "";
        }
        String key = uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase();
        return uri.getPort() == -1 ? key : key + ":" + uri.getPort();
    }
}
