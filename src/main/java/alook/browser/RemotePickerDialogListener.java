/*
 * Completes a remote picker request with a chosen saved login. It reads state from the webView
 * object's k using the token, and keeps that state's origin only if the state is marked active. It
 * then looks the chosen login up again and, only when that origin matches the stored origin,
 * passes the credentials and picker request id to the webView object's b under the name
 * completeRemotePicker. On success it also records a pending login selection for the tab in the
 * activity's credentialCache. Every Throwable from the body is rethrown unchanged through
 * sneakyThrow.
 */
package alook.browser;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.settings.actions.BrowserPrefs;
import app.data.SavedLogin;
import common.JsonExtensionsKt;
import tabs.BrowserTab;
import kotlin.jvm.internal.Intrinsics;

public final class RemotePickerDialogListener implements DialogInterface.OnClickListener {
    public final com.torbelix.xwalk.refactor.f_2 webView;
    public final String token;
    public final BrowserActivity activity;
    public final List candidates;
    public final String origin;
    public final BrowserTab tab;
    public final String mode;
    public final String pickerRequestId;

    @Override
    public final void onClick(DialogInterface di, int i) {
        try {
            com.torbelix.xwalk.refactor.f_2 webView = this.webView;
            String token = this.token;
            BrowserActivity activity = this.activity;
            List candidates = this.candidates;
            String origin = this.origin;
            BrowserTab tab1 = tab;
            String mode = this.mode;
            String pickerRequestId = this.pickerRequestId;
            Intrinsics.checkNotNullParameter(webView, "$webView");
            Intrinsics.checkNotNullParameter(token, "$token");
            Intrinsics.checkNotNullParameter(activity, "this$0");
            Intrinsics.checkNotNullParameter(candidates, "$candidates");
            Intrinsics.checkNotNullParameter(tab1, "$tab");
            Intrinsics.checkNotNullParameter(mode, "$mode");
            Intrinsics.checkNotNullParameter(pickerRequestId, "$pickerRequestId");
            String state = webView.k(token);
            String activeOrigin = null;
            // activeOrigin stays null when the state is null, when parseJson returns null, or when
            // the active flag is false or missing, since optBoolean defaults to false.
            if (state != null) {
                JSONObject object = UrlUtils.parseJson(state);
                if (object != null) {
                    if (!object.optBoolean("active")) {
                        object = null;
                    }
                    if (object != null) {
                        String rawOrigin = JsonExtensionsKt.optStringOrNull(object, "origin");
                        if (rawOrigin != null) {
                            activeOrigin = SavedLogin.SavedLoginUtil.normalizeOrigin(rawOrigin);
                        }
                    }
                }
            }
            // i is the clicked row and indexes candidates, so the list order must match the rows
            // shown. The login is fetched again by its id against activeOrigin rather than used as
            // listed.
            SavedLogin login = BrowserActivity.findLogin(((SavedLogin) candidates.get(i)).getId(), activeOrigin, true);
            // All three conditions must hold. Otherwise nothing is stored and b is not called.
            if (Intrinsics.areEqual(activeOrigin, origin) && login != null && !BrowserPrefs.isAutofillDisabled()) {
                HashMap<String, BrowserActivity.PendingLoginSelection> credentials = activity.credentialCache;
                String tabId = tab1.tabId;
                String loginId = login.getId();
                Intrinsics.checkNotNull(origin);
                String username = login.getUsername();
                // The pending selection expires 120000 ms, or two minutes, after the click; a
                // click at time 1,000,000 gives 1,120,000.
                long expiresAt = System.currentTimeMillis() + 120000L;
                credentials.put(tabId, new BrowserActivity.PendingLoginSelection(loginId, origin, username, expiresAt, true));
                JSONObject object = new JSONObject().put("username", login.getUsername());
                // Modes "username" and "reset" send only the username. Any other mode, including
                // an unknown one, also sends the decrypted password.
                if (!Intrinsics.areEqual(mode, "username") && !Intrinsics.areEqual(mode, "reset")) {
                    object.put("password", login.getDecryptedPassword());
                }
                // The last argument is a JSON array of the request id and the credentials object,
                // for example ["r1",{"username":"u","password":"p"}].
                webView.b(token, "completeRemotePicker", new JSONArray().put(pickerRequestId).put(object).toString());
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public RemotePickerDialogListener(com.torbelix.xwalk.refactor.f_2 webView, String token, BrowserActivity activity, ArrayList candidates, String origin, BrowserTab tab, String mode, String pickerRequestId) {
        this.webView = webView;
        this.token = token;
        this.activity = activity;
        this.candidates = candidates;
        this.origin = origin;
        this.tab = tab;
        this.mode = mode;
        this.pickerRequestId = pickerRequestId;
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping it. The unchecked cast to T
     * is erased at run time, so a checked exception passes through onClick even though onClick
     * cannot declare it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        //noinspection unchecked
        throw (T) thrown;
    }
}
