/*
 * Runnable that closes a notification later by calling UserScriptBridge.closeNotification with the
 * stored name and notification strings and false as the third argument; run throws
 * NullPointerException if either field is null.
 */
package app.userscript;

import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(name, "$name");
        Intrinsics.checkNotNullExpressionValue(notification, "notification");
        UserScriptBridge.closeNotification(name, notification, false);
    }
}
