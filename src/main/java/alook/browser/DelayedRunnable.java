package alook.browser;

import J.N;

import alook.browser.files.activity.FileViewAndEditActivity;
import alook.browser.files.activity.FileViewAndEditActivity$ContentLoaded;
import alook.browser.files.activity.FileViewAndEditActivity$LoadFailed;
import alook.browser.video.VideoPlayerView;

import android.os.SystemClock;

import app.action.AsyncExecutor;
import listeners.LoadResultRunnable;
import logging.Logger2;
import app.userscript.DownloadManager2;
import app.userscript.DownloadStartAction;
import app.userscript.DownloadUrlInterceptor;
import app.userscript.ProgressNotifier;
import userscript.TargetInterceptor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.chromium.content.browser.AppWebMessagePort;
import org.json.JSONObject;

import tabs.BrowserTab;
import tabs.TabManager;
import textio.TextFiles;

/**
 * Shared background runnable whose kind selects one of several tasks. The target must match the
 * type each branch casts to.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // Used only by the file load branch. It starts true, meaning the exception is logged.
        boolean z = true;
        switch (this.kind) {
            case 0:
                BrowserActivity this$0 = (BrowserActivity) this.target;
                x9.g_2.e(this$0, "this$0");
                TabManager tabManager = TabManager.INSTANCE;
                BrowserTab currentTab = TabManager.getCurrentTab();
                if (currentTab != null) {
                    // With no current tab this does nothing.
                    currentTab.updateTitle();
                }
                return;
            case 1:
                FileViewAndEditActivity this$02 = (FileViewAndEditActivity) this.target;
                int i2 = FileViewAndEditActivity.DEFAULT_FLAGS;
                x9.g_2.e(this$02, "this$0");
                try {
                    // The file is read on this thread. Both success and failure results are posted
                    // to mainHandler rather than handled here.
                    if (this$02.file != null) {
                        FileViewAndEditActivity$ContentLoaded contentLoaded = new FileViewAndEditActivity$ContentLoaded(this$02, TextFiles.readText(this$02.file));
                        this$02.mainHandler.post(new LoadResultRunnable(this$02, contentLoaded));
                        return;
                    }
                    x9.g_2.i("file");
                    throw null;
                } catch (Exception e) {
                    // An interrupted load ends without logging or reporting
                    if (e instanceof InterruptedException) {
                        return;
                    }
                    // IO and permission failures are expected, so they are not logged. They are
                    // still reported to the screen as LoadFailed.
                    if ((e instanceof IOException) || (e instanceof SecurityException)) {
                        z = false;
                    }
                    if (z) {
                        Logger2.logException(e);
                    }
                    FileViewAndEditActivity$LoadFailed loadFailed = new FileViewAndEditActivity$LoadFailed(this$02, e);
                    this$02.mainHandler.post(new LoadResultRunnable(this$02, loadFailed));
                    return;
                }
            case 2:
                DownloadManager2.DownloadEntry entry = (DownloadManager2.DownloadEntry) this.target;
                x9.g_2.e(entry, "$entry");
                ExecutorService executorService = DownloadManager2.executor;
                try {
                    // Anonymous downloads skip TargetInterceptor. DownloadUrlInterceptor is always
                    // added.
                    boolean anonymous = entry.details.optBoolean("anonymous");
                    va.v_2.b_2 clientBuilder = new va.v_2.b_2();
                    if (!anonymous) {
                        clientBuilder.a(new TargetInterceptor(null, null, entry.target.url));
                    }
                    clientBuilder.a(new DownloadUrlInterceptor());
                    // A missing timeout defaults to 0 milliseconds.
                    clientBuilder.v = wa.c_2.d(entry.details.optLong("timeout", 0L), TimeUnit.MILLISECONDS);
                    va.v_2 client = new va.v_2(clientBuilder);
                    // A URL that cannot be parsed fails the download with an IOException instead
                    // of building a request.
                    va.s_2 url = va.s_2.l(entry.details.getString("url"));
                    if (url == null) {
                        throw new IOException("Unsupported download URL");
                    }
                    va.y_2.a_2 requestBuilder = new va.y_2.a_2();
                    requestBuilder.e(url);
                    requestBuilder.c.d("User-Agent", entry.fileName);
                    JSONObject optJSONObject = entry.details.optJSONObject("headers");
                    if (optJSONObject != null) {
                        Iterator<String> keys = optJSONObject.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                String next = keys.next();
                                String it = next;
                                // Caller headers named host, content-length, connection or cookie
                                // reject the whole download. The names are compared in lowercase,
                                // so "Cookie" and "COOKIE" are also rejected.
                                Set s = hd.c_2.c(new String[]{"host", "content-length", "connection", "cookie"});
                                x9.g_2.d(it, "name");
                                // Locale.ROOT keeps the lowercasing independent of the device
                                // language.
                                String lowerCase = it.toLowerCase(Locale.ROOT);
                                x9.g_2.d(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                                if (s.contains(lowerCase)) {
                                    throw new IOException("Unsupported download header");
                                }
                                String string = optJSONObject.getString(next);
                                requestBuilder.c.d(next, string);
                            }
                        }
                    }
                    va.x_2 call = va.x_2.e(client, requestBuilder.a(), false);
                    // The call is stored before the aborted check. An abort that arrives before
                    // this line is caught by the check, and a later one can reach the call through
                    // entry.task.
                    entry.task = call;
                    if (entry.aborted) {
                        call.a();
                        throw new IOException("Download aborted");
                    }
                    va.a0_2 response = call.c();
                    Throwable responseError = null;
                    try {
                        // Any unsuccessful response becomes an IOException such as "HTTP 404". A
                        // missing body becomes "Empty download response".
                        if (response.J()) {
                            va.c0_2 body = response.g;
                            if (body != null) {
                                long v = body.v();
                                // The size is stored in the details before any bytes are written.
                                entry.details.put("size", v);
                                FileOutputStream output = new FileOutputStream(entry.file);
                                Throwable outputError = null;
                                try {
                                    FileOutputStream it2 = output;
                                    InputStream input = body.j();
                                    Throwable inputError = null;
                                    try {
                                        InputStream it3 = input;
                                        // Copies the body in 64 KiB chunks. The aborted flag is
                                        // checked before every read, so an abort stops the copy
                                        // within one chunk.
                                        byte[] buffer = new byte[65536];
                                        // Starting at 0 means the first chunk always sends a
                                        // progress update, because elapsedRealtime counts from
                                        // boot.
                                        long lastUpdateTime = 0;
                                        // Copy the body to the file, reporting progress at most every 100 ms
                                        while (true) {
                                            if (entry.aborted) {
                                                throw new IOException("Download aborted");
                                            }
                                            int read = it3.read(buffer);
                                            if (read < 0) {
                                                break;
                                            }
                                            it2.write(buffer, 0, read);
                                            entry.loadedBytes += (long) read;
                                            long now = SystemClock.elapsedRealtime();
                                            // Updates come at most every 100 ms. For example,
                                            // chunks at 0, 40 and 120 ms notify only at 0 and 120.
                                            if (now - lastUpdateTime >= 100) {
                                                AsyncExecutor.execute(AppUtils.getAppContext(), new ProgressNotifier(entry));
                                                lastUpdateTime = now;
                                            }
                                        }
                                    } catch (Throwable t) {
                                        inputError = t;
                                        throw t;
                                    } finally {
                                        // The input, then the output, then the response are each
                                        // closed in a finally block. The pending error is passed
                                        // along, so a close failure does not hide the original
                                        // one.
                                        h.n_2.e(input, inputError);
                                    }
                                } catch (Throwable t) {
                                    outputError = t;
                                    throw t;
                                } finally {
                                    h.n_2.e(output, outputError);
                                }
                            } else {
                                throw new IOException("Empty download response");
                            }
                        } else {
                            throw new IOException("HTTP " + response.c);
                        }
                    } catch (Throwable t) {
                        responseError = t;
                        throw t;
                    } finally {
                        h.n_2.e(response, responseError);
                    }
                    // Only reached after the whole body has been copied. Any Exception before this
                    // point goes to fail instead.
                    AsyncExecutor.execute(AppUtils.getAppContext(), new DownloadStartAction(entry));
                } catch (Exception e2) {
                    // Exceptions are reported through fail. Throwables that are not Exceptions
                    // propagate from run().
                    DownloadManager2.fail(entry, e2);
                    return;
                }
                return;
            case 3:
                VideoPlayerView videoPlayerView = (VideoPlayerView) this.target;
                boolean z3 = VideoPlayerView.isCountdownMode;
                x9.g_2.e(videoPlayerView, "this$0");
                // Marks the audio play surface as hidden.
                videoPlayerView.audioPlaySurfaceShown = false;
                return;
            default:
                AppWebMessagePort this$03 = (AppWebMessagePort) this.target;
                // b is set and the native call is made only while the handle a is non-zero.
                // Otherwise nothing happens.
                if (this$03.a != 0) {
                    this$03.b = true;
                    new yb.a_2();
                    N._V_J(28, this$03.a);
                    return;
                }
                return;
        }
    }
}
