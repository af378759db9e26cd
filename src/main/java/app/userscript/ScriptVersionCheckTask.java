package app.userscript;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

import java.util.ArrayList;

import alook.browser.AppUtils;
import app.data.PageGroup;
import app.data.PageLink;
import app.settings.actions.ErrorHandler3;

/**
 * Saves source as the new code of script uuid. Any exception, including a deleted script or a
 * changed revision, goes to the callback through ScriptUpdateTask4.
 */
public final class ScriptVersionCheckTask implements Runnable {

    public final String uuid;

    public final String baseVersion;

    public final String source;

    public final w9.l_2 callback;

    @Override
    public final void run() {
        String uuid = this.uuid;
        String baseVersion = this.baseVersion;
        String source = this.source;
        w9.l_2 callback = this.callback;
        x9.g_2.e(uuid, "$uuid");
        x9.g_2.e(baseVersion, "$baseVersion");
        x9.g_2.e(source, "$source");
        x9.g_2.e(callback, "$callback");
        Exception error;
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                x9.g_2.d(realm, "realm");
                RealmQuery<PageGroup> query = realm.where(PageGroup.class);
                query.equalTo("uuid", uuid);
                PageGroup script = query.findFirst();
                if (script == null) {
                    throw new IllegalStateException("脚本已删除".toString());
                }
                // baseVersion is the revision seen when editing began. If anything else saved in
                // between, this save is rejected.
                if (!x9.g_2.a(script.getRevision(), baseVersion)) {
                    throw new IllegalStateException("脚本已修改，请重新打开".toString());
                }
                RealmList<PageLink> links = script.getResources();
                // The existing resources are converted so they are carried into the new script.
                ArrayList list = new ArrayList<>(o9.h_2.o(links, 10));
                for (PageLink link : links) {
                    UserScriptStore store = UserScriptStore.INSTANCE;
                    x9.g_2.d(link, "it");
                    store.getClass();
                    list.add(UserScriptStore.toResource(link));
                }
                byte[] bytes = script.getCode().getBytes(da.a_2.a);
                x9.g_2.d(bytes, "this as java.lang.String).getBytes(charset)");
                // Allow at least 5 MB, or the size of the current script if larger.
                int maxSize = Math.max(5242880, bytes.length);
                UserScriptStore store = UserScriptStore.INSTANCE;
                va.v_2 client = ScriptLoader.httpClient;
                UserScriptStore.saveScript(store, ScriptLoader.createScript(source, script.getUrl(), script.getConfig(), list, null, maxSize, 16),
                        uuid, baseVersion, true, false, null, false, maxSize, callback, 112);
            } catch (Throwable t) {
                // The realm is closed on both paths. The rethrown exception reaches the outer
                // catch and is reported to the callback.
                h.n_2.e(realm, t);
                throw t;
            }
            h.n_2.e(realm, null);
            return;
        } catch (Exception e) {
            error = e;
        }
        ScriptUpdateTask4 onError = new ScriptUpdateTask4(callback, error);
        ge.j_2.b(AppUtils.getContext(), onError);
    }

    public ScriptVersionCheckTask(String uuid, String baseVersion, String source, ErrorHandler3 callback) {
        this.uuid = uuid;
        this.baseVersion = baseVersion;
        this.source = source;
        this.callback = callback;
    }

}
