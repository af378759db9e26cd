/*
 * Parses a script document from the given id on a background thread, then queues its content on
 * UserScriptStore's write executor through a DispatchRunnable2 with the value 5242880. Work
 * continues in SiteSettingsScreen, which receives the document, callback, uuid and id. A parse
 * failure, or any Exception while queueing, goes to UserScriptStore.notifyError instead.
 */
package app.userscript;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptLoadTask implements Runnable {

    public final String scriptId;
    public final Function2 callback;
    public final String uuid;

    public ScriptLoadTask(String scriptId, Function2 callback, String uuid) {
        this.scriptId = scriptId;
        this.callback = callback;
        this.uuid = uuid;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final String scriptId = this.scriptId;
        final Function2 callback = this.callback;
        final String uuid = this.uuid;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(uuid, "$uuid");
        try {
            ScriptDocument document = ScriptDocument.Parser.parse(scriptId);
            UserScriptStore userScriptStore = UserScriptStore.INSTANCE;
            UserScriptContentPackage contentPackage = document.content;
            SiteSettingsScreen writeCallback = new SiteSettingsScreen(document, callback, uuid, scriptId);
            userScriptStore.getClass();
            // 5 MiB
            UserScriptStore.writeExecutor.execute(new DispatchRunnable2(contentPackage, 5242880, writeCallback));
        } catch (Exception e) {
            // This catch covers only parsing and submission; exceptions thrown later inside the
            // queued work do not pass through here.
            UserScriptStore.notifyError(callback, uuid, scriptId, null, e);
        }
    }
}
