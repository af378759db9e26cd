/*
 * Handles a dialog click for two unrelated dialogs picked by the kind code. Kind 0 reads the text
 * of an edit field held in a shared reference and opens the browser's share menu for it. Any other
 * kind treats the clicked index as a choice from a fixed list of five shortcut targets and starts
 * the add-to-home-screen activity with the matching URL and title.
 */
package alook.browser;

import alook.browser.settings.BrowserSettingActivity;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import org.jetbrains.anko.internals.AnkoInternals;

public final class MultiActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public MultiActionDialogListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) this.first;
                // The mutable holder is read at click time, so the edit field may be assigned
                // after this listener is built, as long as that happens before the click.
                Ref.ObjectRef editTextHolder = (Ref.ObjectRef) this.second;
                Intrinsics.checkNotNullParameter(browserActivity, "this$0");
                Intrinsics.checkNotNullParameter(editTextHolder, "$urlEditText");
                Object urlEditText = editTextHolder.element;
                // An unset field throws instead of sharing empty text.
                if (urlEditText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
                    throw null;
                }
                browserActivity.showShareMenu(ViewUtils.getTextString((EditText) urlEditText), null, null);
                return;
            default:
                String[] items = (String[]) this.first;
                android.app.Activity baseBrowserActivity = (BrowserSettingActivity) this.second;
                Intrinsics.checkNotNullParameter(items, "$items");
                Intrinsics.checkNotNullParameter(baseBrowserActivity, "this$0");
                // The index i picks both the URL here and the title from items, so items must list
                // the same entries in the same order.
                String[] urls = {"alook://", "alook://search", "alook://qrcode", "alook://library", "alook://filemanager"};
                // Index 0 uses a fixed title instead of items[0]; for example, clicking index 2
                // sends the third URL with the title items[2].
                String title = i == 0 ? "Alook" : items[i];
                // The intent carries the chosen entry as the extras url and title.
                baseBrowserActivity.startActivity(AnkoInternals.createIntent(baseBrowserActivity, AddToHomeScreenActivity.class, new Pair[]{new Pair<>("url", urls[i]), new Pair<>("title", title)}));
                return;
        }
    }
}
