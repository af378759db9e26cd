/*
 * Background step that turns a JSON description of a user script into a PreparedScript and hands
 * the outcome to the main thread. It checks for cancellation, converts the JSON using the given
 * uuid and reload flag, and then validates dependencies. Success and any exception both post a
 * FailureCallback2 on the main handler, carrying either the prepared script or the exception, with
 * null in the other slot.
 */
package app.userscript;

import alook.browser.AppUtils;
import app.action.AsyncExecutor;
import org.json.JSONObject;
import app.userscript.ScriptParseResult.PreparedScript;
import kotlin.jvm.internal.Intrinsics;

public final class ParseJsonTask implements Runnable {

    public final CancellableTask preparation;
    public final JSONObject json;
    public final String uuid;
    public final boolean reload;

    public ParseJsonTask(CancellableTask preparation, JSONObject json, String uuid, boolean reload) {
        this.preparation = preparation;
        this.json = json;
        this.uuid = uuid;
        this.reload = reload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final CancellableTask preparation = this.preparation;
        final JSONObject json = this.json;
        final String uuid = this.uuid;
        final boolean reload = this.reload;
        Intrinsics.checkNotNullParameter(preparation, "$preparation");
        Intrinsics.checkNotNullParameter(json, "$json");
        try {
            // Cancellation throws into the catch below, so a cancelled preparation still gets a
            // main-thread callback that carries the exception.
            preparation.throwIfCancelled();
            UserScriptConverter.Result fromJson = UserScriptConverter.fromJson(json, uuid, reload);
            fromJson.content.validateDependencies();
            PreparedScript prepared = new PreparedScript(fromJson.content, fromJson.enabled);
            FailureCallback2 done = new FailureCallback2(preparation, prepared, null);
            AsyncExecutor.post(AppUtils.mainHandler(), done);
        } catch (Exception e) {
            FailureCallback2 failed = new FailureCallback2(preparation, null, e);
            AsyncExecutor.post(AppUtils.mainHandler(), failed);
        }
    }
}
