/*
 * Handles long presses by type code. Type 0 opens the context menu of a browser tab; any other
 * value opens an action dialog for a library book, titled with the book name. Both branches return
 * true, so the long press is consumed.
 */
package alook.browser;

import actions.ItemActionsDialog;
import actions.LibraryFragment;
import alook.browser.files.LibraryBookModel;

import android.view.View;

import tabs.BrowserTab;
import app.ui.DialogsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final Object owner;
    public final Object item;

    public BrowserLongClickListener(int type, Object owner, Object item) {
        this.type = type;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (type) {
            case 0: {
                final BrowserActivity activity = (BrowserActivity) owner;
                BrowserTab tab = (BrowserTab) item;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(tab, "$tab");
                BrowserActivity.showTabContextMenu(activity, tab);
                return true;
            }
            default: {
                final LibraryFragment fragment = (LibraryFragment) owner;
                final LibraryBookModel book = (LibraryBookModel) item;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(book, "$book");
                // The book name becomes the dialog title, no message text is given (null), and an
                // ItemActionsDialog built from the fragment and the book is passed as the last
                // argument.
                String title = book.getName();

                ItemActionsDialog dialog = new ItemActionsDialog(fragment, book);
                DialogsKt.showTextDialog(fragment.requireContext(), title, null, dialog);
                return true;
            }
        }
    }
}
