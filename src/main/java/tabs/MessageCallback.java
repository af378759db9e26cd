/*
 * Receives messages from page scripts as JSON strings and routes them by their "event" field: tab
 * selection, user-script instance cleanup, media capture requests, audio state broadcast, or the
 * script panel. A message with no recognised event falls through to the script-request path, which
 * records the instance and posts a ScriptActionTask to the main handler. Text that is not valid
 * JSON is dropped silently; any other exception is rethrown unchanged through rethrow.
 */
package tabs;

import alook.browser.ActivityHolder;
import alook.browser.BrowserActivity;
import alook.browser.ScriptListSheetAction;

import alook.browser.AppUtils;
import app.userscript.ScriptActionTask;
import app.userscript.UserScriptBridge;
import app.userscript.UserScriptStore;

import org.chromium.base.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageCallback implements Callback {
    public final BrowserTab owner;

    public MessageCallback(BrowserTab browserTab) {
        this.owner = browserTab;
    }

    public final void onResult(Object obj) {
        try {
            BrowserTab browserTab = this.owner;
            String message = (String) obj;
            JSONObject request;
            try {
                // Only a parse failure is swallowed here; JSONExceptions raised later reach the
                // outer catch and are rethrown.
                request = new JSONObject(message);
            } catch (JSONException e) {
                return;
            }
            String event = request.optString("event");
            if (event != null) {
                switch (event) {
                    case "notificationClick":
                        if (AppUtils.mainActivity != null) {
                            TabManager.selectTab(browserTab);
                        }
                        return;
                    case "instanceClosed": {
                        // getString throws a JSONException when "instanceID" is absent, so a close
                        // message without an id ends in an exception rather than a silent return.
                        String instanceId = request.getString("instanceID");
                        UserScriptBridge.cleanupInstance(instanceId);
                        return;
                    }
                    case "mediaCapture": {
                        BrowserActivity activity = AppUtils.mainActivity;
                        if (activity != null) {
                            activity.requestMediaCapture(browserTab, request.optInt("resources"));
                        }
                        return;
                    }
                    case "audioState":
                        UserScriptBridge.broadcastAudioState(browserTab);
                        return;
                    case "panel":
                    case "changed": {
                        BrowserActivity activity = AppUtils.mainActivity;
                        // Panel messages act only when this tab is both TabManager's current tab
                        // and the activity's active tab; any other case returns without effect.
                        if (activity != null && browserTab == TabManager.currentTab() && activity.activeTab == browserTab) {
                            if ("changed".equals(request.optString("event"))) {
                                activity.refreshPanel(browserTab);
                                return;
                            }
                            // A "panel" reply is accepted only if its requestID equals
                            // activity.panelRequestId, with a missing id read as -1.
                            if (!"panel".equals(request.optString("event"))
                                    || request.optInt("requestID", -1) != activity.panelRequestId) {
                                return;
                            }
                            UserScriptStore.runOnHandler(new ScriptListSheetAction(browserTab, activity, request));
                        }
                        return;
                    }
                    default:
                        break;
                }
            }
            // Any other message is a request from a user script instance
            String instance = request.optString("instanceID");
            String uuid = request.optString("scriptID");
            int requestId = request.optInt("request", -1);
            boolean isPrivate = request.optBoolean("isPrivate");
            // A script request needs a request number of at least 0 (a missing one reads as -1), a
            // non-empty scriptID, an isPrivate flag equal to the tab's, and a web view on the tab;
            // otherwise nothing happens.
            if (requestId >= 0) {
                if (uuid.length() != 0 && isPrivate == browserTab.isPrivate) {
                    SwipeNavigationWebView webView = browserTab.webView;
                    if (webView != null) {
                        UserScriptBridge.instances.put(instance,
                                new UserScriptBridge.Instance(browserTab, uuid, browserTab.isPrivate));
                        AppUtils.mainHandler().post(
                                new ScriptActionTask(uuid, request, isPrivate, instance, browserTab, webView, requestId));
                    }
                }
            }
        } catch (Throwable throwable) {
            // Declaring rethrow to return RuntimeException lets this line be a throw statement,
            // while the original throwable, not a wrapper, is what propagates.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception passes through without the
        // caller declaring it.
        throw (T) thrown;
    }
}
