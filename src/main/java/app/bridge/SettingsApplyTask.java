/*
 * Runnable that passes an XWalkSettings object and its nativeXWalkSettings handle to a native
 * call. It is skipped when the handle is 0L, and native setup is ensured first.
 */
package app.bridge;

import J.N;

import com.torbelix.xwalk.refactor.XWalkSettings;

import nativeinit.ResultFlags;

public final class SettingsApplyTask implements Runnable {
    public final XWalkSettings settings;

    public SettingsApplyTask(XWalkSettings xWalkSettings) {
        this.settings = xWalkSettings;
    }

    @Override
    public final void run() {
        if (this.settings.nativeXWalkSettings != 0L) {
            ResultFlags.ensureInitialized();
            XWalkSettings settings = this.settings;
            N._V_JO(11, settings.nativeXWalkSettings, settings);
        }
    }
}
