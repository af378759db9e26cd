package tasks;

import com.torbelix.xwalk.refactor.XWalkSettings;

/**
 * Pushes the settings to the engine on the UI thread. kind 1 follows a change of one setting, kind 2
 * a locale change; both push every setting, which the engine reads through the Locked getters.
 */
public final class SettingsTask implements Runnable {
    public final int kind;
    public final XWalkSettings settings;

    public SettingsTask(int kind, XWalkSettings settings) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public void run() {
        if (settings.nativeXWalkSettings != 0) {
            settings.updateEverything();
        }
    }
}
