/*
 * Click listener shared by several screens: the int kind picks the action, and target is cast to
 * the type that action needs, so a kind paired with the wrong target throws ClassCastException on
 * click. Kind 0 starts a QR scan on the browser activity. Kind 1 switches the file viewer into
 * editing, or saves the text if it is already editing. Kind 2 hands the homepage style fragment's
 * dark mode flag to its result listener, and kind 3 hides a page element by its path. Any other
 * kind sends the pending intent of a RemoteAction.
 */
package alook.browser;

import alook.browser.files.activity.FileViewAndEditActivity;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.file.TextContent;
import app.settings.actions.HomepageStyleFragment;
import app.ui.ElementHidingMenu;
import app.ui.listeners.SaveTextTask;
import common.ActivityOptionsHelper;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 to 3 falls through to the RemoteAction
     * branch.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                BrowserActivity this$0 = (BrowserActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.startQrScan();
                return;
            case 1:
                FileViewAndEditActivity this$02 = (FileViewAndEditActivity) this.target;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                // In editing mode a click saves. The text is read first, then saving is set before
                // updateViews so that refresh sees the new state. The save then runs on the
                // activity's executor, and its future is kept in loadTask.
                if (this$02.editing) {
                    TextContent textContent = this$02.loadedContent;
                    // A save needs loaded content; checkNotNull throws if loadedContent is still
                    // null.
                    Intrinsics.checkNotNull(textContent);
                    EditText editText = this$02.textView;
                    // textView is a late-initialized property, so reading it before it has been
                    // assigned throws instead of returning null.
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textView");
                        throw null;
                    }
                    String obj = editText.getText().toString();
                    this$02.saving = true;
                    this$02.updateViews();
                    this$02.loadTask = this$02.executor.submit(new SaveTextTask(this$02, textContent, obj));
                    return;
                }
                // Not editing yet: editing is switched on and the views are refreshed, then the
                // content is either loaded or the editor gets focus.
                this$02.editing = true;
                com.torbelix.xwalk.refactor.f_2 xWalkWebView = this$02.webView;
                // The web view may be absent; the call is then skipped.
                if (xWalkWebView != null) {
                    xWalkWebView.s();
                }
                this$02.updateViews();
                // With no loaded content the async load runs, otherwise focus goes straight to the
                // editor.
                if (this$02.loadedContent == null) {
                    this$02.loadContentAsync();
                    return;
                } else {
                    this$02.focusEditor();
                    return;
                }
            case 2:
                HomepageStyleFragment this$03 = (HomepageStyleFragment) this.target;
                int i3 = HomepageStyleFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                Function1 callback = this$03.getResultListener();
                // With no result listener set, the click does nothing.
                if (callback != null) {
                    callback.invoke(this$03.darkMode);
                    return;
                }
                return;
            case 3:
                ElementHidingMenu this$04 = (ElementHidingMenu) this.target;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                Object obj2 = this$04.getPath();
                // JSONObject.quote turns the path into a quoted, escaped JavaScript string
                // literal, so a path like a"b is passed as "a\"b" and cannot break the script.
                this$04.hideElement("window.__firefox__.hideElementByPath(" + JSONObject.quote((String) obj2) + ")");
                return;
            default:
                RemoteAction remoteAction = (RemoteAction) this.target;
                try {
                    // Basic ActivityOptions are prepared by the helper, and the resulting bundle
                    // goes with the send.
                    ActivityOptions makeBasic = ActivityOptions.makeBasic();
                    ActivityOptionsHelper.prepare(makeBasic);
                    PendingIntent actionIntent = remoteAction.getActionIntent();
                    Context appContext = AppUtils.getAppContext();
                    // Sent with the application context, request code 0, and no fill-in intent,
                    // callback, handler or permission.
                    actionIntent.send(appContext, 0, null, null, null, null, makeBasic.toBundle());
                    return;
                } catch (PendingIntent.CanceledException e) {
                    Log.e("cr_SelectActionMenu", "Error creating OnClickListener from PendingIntent", e);
                    return;
                }
        }
    }
}
