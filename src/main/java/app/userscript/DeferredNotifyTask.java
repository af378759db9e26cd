package app.userscript;

import java.util.HashMap;

/**
 * Closes a named notification when run later.
 */
public final class DeferredNotifyTask implements Runnable {

    public final String name;
    public final String notification;

    public DeferredNotifyTask(String name, String notification) {
        this.name = name;
        this.notification = notification;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String name = this.name;
        String notification = this.notification;
        x9.g_2.e(name, "$name");
        HashMap<String, ScriptStore.Entry> entries = ScriptStore.entries;
        x9.g_2.d(notification, "notification");
        // The false flag is passed to every close made through this task.
        ScriptStore.closeNotification(name, notification, false);
    }
}
