/*
 * Dialog click handler that replaces a saved login. It runs a ReplaceSettingTransaction that
 * removes the old entry and stores the new one, then shows a short save-success toast. The clicked
 * index is ignored, so every click this listener receives performs the replace.
 */
package alook.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import app.data.SavedLogin;
import kotlin.jvm.internal.Intrinsics;

public final class SaveSuccessListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final SavedLogin oldEntry;
    public final SavedLogin newEntry;

    @Override
    public final void onClick(DialogInterface di, int i) {
        BrowserActivity activity = this.activity;
        SavedLogin oldEntry = this.oldEntry;
        SavedLogin newEntry = this.newEntry;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(oldEntry, "$old");
        Intrinsics.checkNotNullParameter(newEntry, "$new");
        // executeTransaction runs synchronously on this thread. If the transaction throws, Realm
        // cancels it and rethrows, and the toast is not shown.
        AppUtils.getRealm().executeTransaction(new ReplaceSettingTransaction(oldEntry, newEntry));
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, R.string.save_success, 0).show();
    }

    public SaveSuccessListener(BrowserActivity activity, SavedLogin oldEntry, SavedLogin newEntry) {
        this.activity = activity;
        this.oldEntry = oldEntry;
        this.newEntry = newEntry;
    }
}
