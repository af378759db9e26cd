/*
 * Stand-in for the engine's native side, as far as the wrapper needs it to run: it hands out
 * native handles, creates the web contents (the stand-in renderer in WebContentsImpl) for a
 * content handle, remembers the contents delegate the wrapper registers, and answers the default
 * user agent and origin keys. Nothing here renders.
 */
package J;

import android.net.Uri;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.chromium.components.embedder_support.delegate.WebContentsDelegateAndroid;
import org.chromium.content.browser.webcontents.WebContentsImpl;

public final class Engine {
    public static final String PRODUCT_VERSION = "0.0.0.0";
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, WebContentsImpl> contents = new ConcurrentHashMap<>();

    private Engine() {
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

    public static void setPeers(long contentHandle, Object contentsDelegate) {
        WebContentsImpl webContents = contents.get(contentHandle);
        if (webContents != null && contentsDelegate instanceof WebContentsDelegateAndroid) {
            webContents.delegate = (WebContentsDelegateAndroid) contentsDelegate;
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
