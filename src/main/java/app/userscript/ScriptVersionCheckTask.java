/*
 * Saves new source text over an installed script after checking that the script still exists and
 * is unchanged. It reads the script by uuid from Realm and rejects it if it is gone or its
 * revision differs from baseVersion. It converts the script's stored resources and builds a new
 * package from source with the script's URL, config and resources. The package goes to
 * UserScriptStore.saveScript with uuid, baseVersion and callback. Any Exception, including the two
 * checks, goes to callback on the UI thread through UiThreadErrorNotifier instead.
 */
package app.userscript;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

import java.util.ArrayList;

import alook.browser.AppUtils;
import app.data.PageGroup;
import app.data.PageLink;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import okhttp3.OkHttpClient;
import org.jetbrains.anko.AsyncKt;

public final class ScriptVersionCheckTask implements Runnable {

    public final String uuid;

    /**
     * The revision the caller last saw; a script revised since then is refused instead of
     * overwritten.
     */
    public final String baseVersion;

    public final String source;

    public final Function1 callback;

    @Override
    public final void run() {
        String uuid = this.uuid;
        String baseVersion = this.baseVersion;
        String source = this.source;
        Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(uuid, "$uuid");
        Intrinsics.checkNotNullParameter(baseVersion, "$baseVersion");
        Intrinsics.checkNotNullParameter(source, "$source");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Exception error;
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                Intrinsics.checkNotNullExpressionValue(realm, "realm");
                RealmQuery<PageGroup> query = realm.where(PageGroup.class);
                query.equalTo("uuid", uuid);
                PageGroup script = query.findFirst();
                if (script == null) {
                    throw new IllegalStateException("脚本已删除".toString());
                }
                if (!Intrinsics.areEqual(script.getRevision(), baseVersion)) {
                    throw new IllegalStateException("脚本已修改，请重新打开".toString());
                }
                RealmList<PageLink> links = script.getResources();
                // Presized from the resource list; each PageLink becomes a store resource, in the
                // same order.
                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(links, 10));
                for (PageLink link : links) {
                    UserScriptStore store = UserScriptStore.INSTANCE;
                    Intrinsics.checkNotNullExpressionValue(link, "it");
                    store.getClass();
                    list.add(UserScriptStore.toResource(link));
                }
                byte[] bytes = script.getCode().getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                // Allow at least 5 MB, or the size of the current script if larger.
                int maxSize = Math.max(5242880, bytes.length);
                UserScriptStore store = UserScriptStore.INSTANCE;
                OkHttpClient client = ScriptLoader.httpClient;
                // The script's URL and config are read from the managed object while the Realm is
                // still open, before it is closed below.
                UserScriptStore.saveScript(store, ScriptLoader.createScript(source, script.getUrl(), script.getConfig(), list, null, maxSize, 16),
                        uuid, baseVersion, true, false, null, false, maxSize, callback, 112);
            } catch (Throwable t) {
                CloseableKt.closeFinally(realm, t);
                throw t;
            }
            CloseableKt.closeFinally(realm, null);
            return;
        } catch (Exception e) {
            error = e;
        }
        // Only failures reach this point; on success the return above skips it and leaves the
        // callback to saveScript.
        UiThreadErrorNotifier onError = new UiThreadErrorNotifier(callback, error);
        AsyncKt.runOnUiThread(AppUtils.getContext(), onError);
    }

    public ScriptVersionCheckTask(String uuid, String baseVersion, String source, Function1 callback) {
        this.uuid = uuid;
        this.baseVersion = baseVersion;
        this.source = source;
        this.callback = callback;
    }

}
