/*
 * Runnable whose kind selects one job on its target. Kind 0 refreshes the current tab's title, and
 * kind 1 reads a FileViewAndEditActivity's file as text and posts a loaded or failed result to its
 * main handler. Kind 2 downloads a DownloadManager2 entry over HTTP into its file, kind 3 clears a
 * VideoPlayerView flag, and any other kind acts on an AppWebMessagePort. Kind 2 runs its request
 * synchronously, so run blocks until the body is written or an error occurs; it reports progress
 * and start through AsyncExecutor and failures through DownloadManager2.fail.
 */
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
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.collections.SetsKt;
import okhttp3.Call;

public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // Starts true and is cleared only for I/O and security failures in kind 1; it decides
        // whether the error gets logged.
        boolean z = true;
        switch (this.kind) {
            case 0:
                // The activity is only null-checked; the title update goes to whichever tab
                // TabManager reports as current, and nothing happens when there is none.
                BrowserActivity this$0 = (BrowserActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                TabManager tabManager = TabManager.INSTANCE;
                BrowserTab currentTab = TabManager.getCurrentTab();
                if (currentTab != null) {
                    currentTab.updateTitle();
                }
                return;
            case 1:
                FileViewAndEditActivity this$02 = (FileViewAndEditActivity) this.target;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                try {
                    if (this$02.file != null) {
                        // The whole file is read into one string before anything is posted, so the
                        // handler receives either the full text or a failure.
                        FileViewAndEditActivity$ContentLoaded contentLoaded = new FileViewAndEditActivity$ContentLoaded(this$02, TextFiles.readText(this$02.file));
                        this$02.mainHandler.post(new LoadResultRunnable(this$02, contentLoaded));
                        return;
                    }
                    // A missing file throws UninitializedPropertyAccessException inside the try,
                    // so it is logged and reported as a failed load like any other unexpected
                    // exception.
                    Intrinsics.throwUninitializedPropertyAccessException("file");
                    throw null;
                } catch (Exception e) {
                    // An interrupted load ends without logging or reporting
                    if (e instanceof InterruptedException) {
                        return;
                    }
                    // Expected failures skip logging but are still posted as LoadFailed. For
                    // example, a FileNotFoundException is an IOException, so it is reported
                    // without a log entry.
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
                Intrinsics.checkNotNullParameter(entry, "$entry");
                ExecutorService executorService = DownloadManager2.executor;
                try {
                    // Without the anonymous flag, a TargetInterceptor built from the entry's
                    // target URL is added; DownloadUrlInterceptor is added after it in every case.
                    boolean anonymous = entry.details.optBoolean("anonymous");
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    if (!anonymous) {
                        clientBuilder.addInterceptor(new TargetInterceptor(null, null, entry.target.url));
                    }
                    clientBuilder.addInterceptor(new DownloadUrlInterceptor());
                    // A missing timeout reads as 0, which OkHttp treats as no call timeout. For
                    // example, "timeout": 30000 limits the whole call to 30 seconds.
                    clientBuilder.callTimeout(entry.details.optLong("timeout", 0L), TimeUnit.MILLISECONDS);
                    OkHttpClient client = new OkHttpClient(clientBuilder);
                    // HttpUrl.parse returns null for anything that is not a well-formed http or
                    // https URL, and that becomes an IOException here. A missing url key throws
                    // JSONException instead; both end in DownloadManager2.fail.
                    HttpUrl url = HttpUrl.parse(entry.details.getString("url"));
                    if (url == null) {
                        throw new IOException("Unsupported download URL");
                    }
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);
                    requestBuilder.header("User-Agent", entry.fileName);
                    JSONObject optJSONObject = entry.details.optJSONObject("headers");
                    if (optJSONObject != null) {
                        Iterator<String> keys = optJSONObject.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                String next = keys.next();
                                String it = next;
                                // Header names are compared in lowercase against these four. For
                                // example, "Cookie" becomes "cookie" and fails the whole download
                                // with an IOException, while any other name is set and replaces an
                                // earlier value of the same name, User-Agent included.
                                Set s = SetsKt.setOf(new String[]{"host", "content-length", "connection", "cookie"});
                                Intrinsics.checkNotNullExpressionValue(it, "name");
                                String lowerCase = it.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                                if (s.contains(lowerCase)) {
                                    throw new IOException("Unsupported download header");
                                }
                                String string = optJSONObject.getString(next);
                                requestBuilder.header(next, string);
                            }
                        }
                    }
                    Call call = client.newCall(requestBuilder.build());
                    // The call is stored on the entry before the aborted check. An entry that is
                    // already aborted has the call cancelled and fails before execute sends
                    // anything.
                    entry.task = call;
                    if (entry.aborted) {
                        call.cancel();
                        throw new IOException("Download aborted");
                    }
                    // execute blocks this thread until the response headers arrive; the finally
                    // below closes the response on every path.
                    Response response = call.execute();
                    Throwable responseError = null;
                    try {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // OkHttp reports -1 when the length is unknown, and that value is
                                // stored as size unchanged.
                                long v = body.contentLength();
                                entry.details.put("size", v);
                                FileOutputStream output = new FileOutputStream(entry.file);
                                Throwable outputError = null;
                                try {
                                    FileOutputStream it2 = output;
                                    InputStream input = body.byteStream();
                                    Throwable inputError = null;
                                    try {
                                        InputStream it3 = input;
                                        // Data moves in 64 KiB chunks, and loadedBytes grows by
                                        // each read's count.
                                        byte[] buffer = new byte[65536];
                                        long lastUpdateTime = 0;
                                        // Copy the body to the file, reporting progress at most every 100 ms
                                        while (true) {
                                            // The flag is checked before every read, so an abort
                                            // stops the copy within one chunk and reaches fail as
                                            // an IOException.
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
                                            // For example, after a notice at time t, chunks at
                                            // t+40 and t+90 ms send none, and a chunk at t+130 ms
                                            // sends the next.
                                            if (now - lastUpdateTime >= 100) {
                                                AsyncExecutor.execute(AppUtils.getAppContext(), new ProgressNotifier(entry));
                                                lastUpdateTime = now;
                                            }
                                        }
                                    } catch (Throwable t) {
                                        inputError = t;
                                        throw t;
                                    } finally {
                                        // closeFinally closes the stream; if an error is already
                                        // in flight, a failure from close is added as suppressed
                                        // instead of replacing it.
                                        CloseableKt.closeFinally(input, inputError);
                                    }
                                } catch (Throwable t) {
                                    outputError = t;
                                    throw t;
                                } finally {
                                    CloseableKt.closeFinally(output, outputError);
                                }
                            } else {
                                throw new IOException("Empty download response");
                            }
                        } else {
                            // Any non-2xx status fails the download; for example, a 404 becomes
                            // IOException("HTTP 404").
                            throw new IOException("HTTP " + response.code());
                        }
                    } catch (Throwable t) {
                        responseError = t;
                        throw t;
                    } finally {
                        CloseableKt.closeFinally(response, responseError);
                    }
                    // Reached only after the body is fully copied and the response closed; it
                    // queues DownloadStartAction for the entry.
                    AsyncExecutor.execute(AppUtils.getAppContext(), new DownloadStartAction(entry));
                } catch (Exception e2) {
                    // Only Exceptions are caught; an Error thrown during the download propagates
                    // out of run without calling fail.
                    DownloadManager2.fail(entry, e2);
                    return;
                }
                return;
            case 3:
                VideoPlayerView videoPlayerView = (VideoPlayerView) this.target;
                boolean z3 = VideoPlayerView.isCountdownMode;
                Intrinsics.checkNotNullParameter(videoPlayerView, "this$0");
                videoPlayerView.audioPlaySurfaceShown = false;
                return;
            default:
                AppWebMessagePort this$03 = (AppWebMessagePort) this.target;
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
