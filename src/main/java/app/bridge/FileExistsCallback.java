/*
 * Combines a Boolean result with a file check: the callback receives true only when the result is
 * true and path names an existing regular file.
 */
package app.bridge;

import alook.browser.StagedResourceCallback;

import android.webkit.ValueCallback;

import java.io.File;

import org.chromium.base.Callback;

public final class FileExistsCallback implements Callback {
    public final ValueCallback callback;
    public final String path;

    public FileExistsCallback(StagedResourceCallback stagedResourceCallback, String path) {
        this.callback = stagedResourceCallback;
        this.path = path;
    }

    @Override
    public final void onResult(Object result) {
        // The file is checked only when result is true, and a directory at path gives false;
        // result must be a non-null Boolean.
        this.callback.onReceiveValue((Boolean) result && new File(this.path).isFile());
    }
}
