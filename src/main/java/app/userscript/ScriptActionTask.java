/*
 * Runs one action requested by a user script and reports the outcome to the page through
 * UserScriptStore.applyRuntime. run first checks in Realm that a PageGroup with the script's uuid
 * exists and is enabled, then switches on the request's action string. Tab, notification, download
 * and audio actions go to a NotificationAction, and setClipboard goes to a ClipboardCopier, each
 * queued on AsyncExecutor. commit merges value updates and deletions into
 * UserScriptStore.siteSettings or Realm BaseRecord rows, enforces a size cap, bumps a per-script
 * revision and broadcasts the change. Any exception becomes a failed result carrying its message.
 */
package app.userscript;

import J.N;

import alook.browser.AppUtils;
import app.action.AsyncExecutor;
import app.data.BaseRecord;
import app.data.PageGroup;
import com.torbelix.xwalk.refactor.f_2;
import jni.NativeLoader;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;
import tabs.BrowserTab;
import tabs.SwipeNavigationWebView;

import android.content.ClipData;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All inputs are final fields set once by the constructor, and run keeps no other state of its
 * own, so the only state shared across requests lives in UserScriptStore and Realm.
 */
public final class ScriptActionTask implements Runnable {
    /**
     * toolbarContext is stored as useCache and runtimeId as requestId. The first picks in-memory
     * storage over Realm in commit, and the second is passed to applyRuntime and to every
     * delegated task together with the result.
     */
    public ScriptActionTask(
        String uuid,
        JSONObject request,
        boolean toolbarContext,
        String source,
        BrowserTab tab,
        SwipeNavigationWebView sourceView,
        int runtimeId) {
        this.scriptUuid = uuid;
        this.request = request;
        this.useCache = toolbarContext;
        this.source = source;
        this.tab = tab;
        this.sourceView = sourceView;
        this.requestId = runtimeId;
    }

    public final String scriptUuid;
    public final JSONObject request;
    /**
     * When true, commit reads and writes UserScriptStore.siteSettings under revision key (uuid,
     * true). When false, it uses BaseRecord rows in Realm under key (uuid, false), so the two
     * stores keep separate revision counters for the same script.
     */
    public final boolean useCache;
    /**
     * Passed on as sourceFrame, it appears in the change broadcast and in every report back to the
     * runtime.
     */
    public final String source;
    public final BrowserTab tab;
    public final SwipeNavigationWebView sourceView;
    public final int requestId;

    @Override
    public final void run() {
        boolean ok;
        String text = scriptUuid;
        boolean cacheContext = useCache;
        String sourceFrame = source;
        BrowserTab currentTab = tab;
        SwipeNavigationWebView currentView = sourceView;
        int callbackId = requestId;
        String result;
        // try-with-resources closes the Realm on every exit, including the early returns after a
        // hand-off, so delegated tasks get no open Realm from this method.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<PageGroup> query = realm.where(PageGroup.class);
            query.equalTo("uuid", text);
            PageGroup group = query.findFirst();
            // A missing group and a disabled one both end here. The catch turns the exception into
            // ok=false with this message, so no action runs for such a script.
            if (!(group != null && group.isEnabled())) {
                throw new IllegalStateException("脚本已停用或删除".toString());
            }
            String action = request.optString("action");
            // Actions handed to another task report back themselves and return early;
            // the others leave this block with a result.
            dispatch: {
                if (action != null) {
                    // Each case compares the hash and then calls equals. A string whose hash
                    // matches but whose text differs hits break and ends at the throw below, the
                    // same as any action not listed.
                    switch (action.hashCode()) {
                        case 1525822470:
                            if (action.equals("openInTab")) {
                                // Every action routed to NotificationAction gets identical
                                // constructor arguments, so the action name reaches it only inside
                                // request.
                                NotificationAction task11 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task11);
                                return;
                            }
                            break;
                        case -1354815177:
                            if (action.equals("commit")) {
                                // A missing updates object or deleted array becomes an empty
                                // container, so the merge and size check below still run, with
                                // nothing to apply.
                                JSONObject values = request.optJSONObject("updates");
                                if (values == null) {
                                    values = new JSONObject();
                                }
                                JSONArray deleted = request.optJSONArray("deleted");
                                if (deleted == null) {
                                    deleted = new JSONArray();
                                }
                                Map<String, String> snapshot;
                                // The snapshot holds the values currently stored for this script,
                                // from the store that useCache selects. It is used only to measure
                                // the size after the merge.
                                if (cacheContext) {
                                    snapshot = UserScriptStore.siteSettings.get(text);
                                    if (snapshot == null) {
                                        snapshot = Collections.emptyMap();
                                    }
                                } else {
                                    RealmQuery<BaseRecord> recordQuery = realm.where(BaseRecord.class);
                                    recordQuery.equalTo("scriptUUID", text);
                                    RealmResults<BaseRecord> records = recordQuery.findAll();
                                    // Sizes the map from the record count, with a floor of 16
                                    // entries.
                                    int n = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(records, 10));
                                    LinkedHashMap<String, String> map = new LinkedHashMap<>(n < 16 ? 16 : n);
                                    for (BaseRecord record : records) {
                                        String key = record.getName();
                                        String value = record.getValue();
                                        map.put(key, value);
                                    }
                                    snapshot = map;
                                }
                                // Copying keeps the trial merge away from the cached map. Nothing
                                // is stored until after the size check passes.
                                LinkedHashMap<String, String> map = new LinkedHashMap<>(snapshot);
                                Iterator<String> i2 = values.keys();
                                while (i2.hasNext()) {
                                    String name = i2.next();
                                    String item = values.getString(name);
                                    map.put(name, item);
                                }
                                // Deletions apply after updates, so a name that appears in both is
                                // absent from the checked map. The cache branch below follows the
                                // same order: put, then remove.
                                for (int i3 = 0,
                                     limit = deleted.length();
                                     i3 < limit;
                                     ++i3) {
                                    map.remove(deleted.getString(i3));
                                }
                                // Size of all stored names and values in UTF-8 bytes.
                                Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
                                long size = 0L;
                                while (entries.hasNext()) {
                                    Map.Entry<String, String> item = entries.next();
                                    // Counts encoded bytes, not chars. For example, name "ab" with
                                    // value "cd" adds 4, while each non-ASCII character adds 2 to
                                    // 4 bytes. The sum is held in a long.
                                    long entrySize = (long) item.getKey().getBytes(Charsets.UTF_8).length + item.getValue().getBytes(Charsets.UTF_8).length;
                                    size += entrySize;
                                }
                                // 5242880 is 5 × 1024 × 1024. Because this check runs before the
                                // revision bump and any write, an oversized commit throws, stores
                                // nothing and leaves the revision unchanged.
                                if (!(size <= 5242880L)) {
                                    throw new IllegalStateException("脚本数据超过 5 MiB".toString());
                                }
                                JSONObject executed = new JSONObject();
                                JSONArray removed = new JSONArray();
                                Pair<String, Boolean> key2 = new Pair<>(text, cacheContext);
                                // The first commit for a (uuid, useCache) pair gets revision 1,
                                // the next gets 2, and so on. The counter rises only for commits
                                // that pass the size check.
                                long revision = UserScriptStore.revisions.get(key2) != null ? UserScriptStore.revisions.get(key2) + 1L : 1L;
                                UserScriptStore.revisions.put(key2, revision);
                                if (cacheContext) {
                                    // If the script has no cached map yet, one is created and
                                    // registered before writing, so later reads of siteSettings
                                    // see these values.
                                    Map<String, String> cached = UserScriptStore.siteSettings.get(text);
                                    if (cached == null) {
                                        cached = new LinkedHashMap<>();
                                        UserScriptStore.siteSettings.put(text, (LinkedHashMap<String, String>)cached);
                                    }
                                    // names() is null for an empty object, but valueCount is then
                                    // 0, so updateNames is never read in that case.
                                    JSONArray updateNames = values.names();
                                    int i4 = 0;
                                    int valueCount = values.length();
                                    while (i4 < valueCount) {
                                        String key3 = updateNames.getString(i4);
                                        String value2 = values.getString(key3);
                                        // executed records each written pair. removed lists every
                                        // requested deletion, whether or not the name was present.
                                        executed.put(key3, value2);
                                        cached.put(key3, value2);
                                        ++i4;
                                    }
                                    for (int i5 = 0, deletedLength = deleted.length(); i5 < deletedLength; ++i5) {
                                        String string = deleted.getString(i5);
                                        cached.remove(string);
                                        removed.put(string);
                                    }
                                } else {
                                    // executed and removed go in empty. The broadcast and the
                                    // result below report whatever the transaction leaves in them.
                                    realm.executeTransaction(new ScriptUpdateTransaction(values, executed, text, deleted, removed));
                                }
                                // The broadcast carries revision, updates and deleted, plus source
                                // and operationID, which optLong turns into 0 when the request has
                                // none. The reply built further down omits the last two.
                                String scriptValuesChangedData = new JSONObject().put("revision", revision).put("updates", executed).put("deleted", removed).put("source", sourceFrame).put("operationID", request.optLong("operationID")).toString();
                                NativeLoader.ensureLoaded();
                                N._V_ZOO(0,
                                        cacheContext,
                                        text,
                                        scriptValuesChangedData);
                                // Runs after the native call, while the same Realm is still open.
                                UserScriptStore.publishValues(realm, text, cacheContext);
                                // For example, a first cache-branch commit of updates {"k":"v"}
                                // with no deletions replies
                                // {"revision":1,"updates":{"k":"v"},"deleted":[]}.
                                result = new JSONObject().put("revision", revision).put("updates", executed).put("deleted", removed).toString();
                                break dispatch;
                            }
                            break;
                        case -1249349537:
                            if (action.equals("getTab")) {
                                NotificationAction task15 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task15);
                                return;
                            }
                            break;
                        case -1211163853:
                            if (action.equals("downloadEnd")) {
                                NotificationAction task5 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task5);
                                return;
                            }
                            break;
                        case -1066651761:
                            if (action.equals("removeNotification")) {
                                NotificationAction task9 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task9);
                                return;
                            }
                            break;
                        case -75129868:
                            if (action.equals("getTabs")) {
                                NotificationAction task16 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task16);
                                return;
                            }
                            break;
                        case -61010092:
                            if (action.equals("setClipboard")) {
                                String text2 = request.optString("text");
                                // With the html flag set, the same text serves as both the plain
                                // and the HTML form of the clip.
                                ClipData clipboardData = request.optBoolean("html") ?
                                        ClipData.newHtmlText("", text2, text2) :
                                        ClipData.newPlainText("", text2);
                                // The clip is built here. The copier gets only the view, the
                                // source and the callback id, not the tab or the request.
                                ClipboardCopier copier = new ClipboardCopier(clipboardData,
                                        currentView, sourceFrame, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(),
                                    (Runnable)copier);
                                return;
                            }
                            break;
                        case 5668549:
                            if (action.equals("downloadChunk")) {
                                NotificationAction task6 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task6);
                                return;
                            }
                            break;
                        case 93166550:
                            if (action.equals("audio")) {
                                NotificationAction task1 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task1);
                                return;
                            }
                            break;
                        case 109850348:
                            if (action.equals("sweep")) {
                                // sweep, unregister, executionFailed and executed are acknowledged
                                // with an empty JSON object and cause nothing else here.
                                result = "{}";
                                break dispatch;
                            }
                            break;
                        case 595233003:
                            if (action.equals("notification")) {
                                NotificationAction task2 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task2);
                                return;
                            }
                            break;
                        case 830218200:
                            if (action.equals("abortDownload")) {
                                NotificationAction task7 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task7);
                                return;
                            }
                            break;
                        case 836015164:
                            if (action.equals("unregister")) {
                                result = "{}";
                                break dispatch;
                            }
                            break;
                        case 928373109:
                            if (action.equals("executionFailed")) {
                                result = "{}";
                                break dispatch;
                            }
                            break;
                        case 1092814461:
                            if (action.equals("closeTab")) {
                                NotificationAction task10 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task10);
                                return;
                            }
                            break;
                        case 1427818632:
                            if (action.equals("download")) {
                                NotificationAction task3 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task3);
                                return;
                            }
                            break;
                        case 1872804056:
                            if (action.equals("saveTab")) {
                                NotificationAction task12 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task12);
                                return;
                            }
                            break;
                        case 2138194218:
                            if (action.equals("notificationRespond")) {
                                NotificationAction task13 = new NotificationAction(currentTab, text,
                                    sourceFrame, request, currentView, callbackId);
                                AsyncExecutor.execute(AppUtils.getAppContext(), (Runnable)task13);
                                return;
                            }
                            break;
                        case 2043017103:
                            if (action.equals("executed")) {
                                result = "{}";
                                break dispatch;
                            }
                            break;
                    }
                }
                // Reached for unlisted actions and for hash-matched strings that fail equals. The
                // message becomes the result, with ok=false.
                throw new IllegalArgumentException("当前不支持此脚本操作");
            }
            // ok turns true only when the dispatch block ends through break with a result set.
            ok = true;
        } catch (Throwable error) {
            String errorMessage = error.getMessage();
            result = errorMessage == null ? "脚本操作失败" : errorMessage;
            ok = false;
        }
        // Runs once for each locally completed action and for every failure, including failures
        // raised before a task could be handed off, such as a disabled script.
        UserScriptStore.applyRuntime(currentView, sourceFrame, callbackId, ok, result);
    }
}
