/*
 * One click listener class serving two kinds of rows, chosen by caseId at construction: case 0
 * opens a library book, and any other value selects a browser tab. The owner fragment and the item
 * are stored untyped and cast only in onClick, so caseId must match the pair passed in or a
 * ClassCastException follows at click time.
 */
package actions;

import alook.browser.R;
import alook.browser.ebook.TxtEpubReaderActivity;
import alook.browser.files.LibraryBookModel;

import android.view.View;

import books.RecentBooks;

import org.jetbrains.anko.internals.AnkoInternals;

import app.browser.menu.TabTrayFragment;

import tabs.BrowserTab;
import tabs.TabManager;

import app.ui.DialogsKt;

import java.io.File;
import androidx.fragment.app.Fragment;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class BookItemClickListener implements View.OnClickListener {

    public final int caseId;

    public final Fragment owner;

    public final Object item;

    public BookItemClickListener(Fragment fragment, Object obj, int caseId) {
        this.caseId = caseId;
        owner = fragment;
        item = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                LibraryFragment this$0 = (LibraryFragment) owner;
                LibraryBookModel book = (LibraryBookModel) item;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(book, "$book");
                File file = new File(book.getFilePath());
                // A book whose file is gone is not opened; a file_not_exist dialog offers the
                // DeleteBookAlert action instead.
                if (!file.exists()) {
                    DeleteBookAlert o2 = new DeleteBookAlert(this$0, book);
                    DialogsKt.showDialog(this$0.requireContext(), R.string.file_not_exist, null, o2);
                    return;
                }
                // The book is recorded among recent books before the reader starts, and its File
                // travels under the "file" intent extra.
                RecentBooks.add(book.getName(), book.getFilePath(), book.getCover());
                Pair[] pairs = {new Pair<>("file", file)};
                this$0.startActivity(AnkoInternals.createIntent(this$0.requireContext(), TxtEpubReaderActivity.class, pairs));
                return;
            default:
                TabTrayFragment this$02 = (TabTrayFragment) owner;
                BrowserTab tab = (BrowserTab) item;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(tab, "$tab");
                TabManager tabManager = TabManager.INSTANCE;
                // Any nonzero caseId lands here: the tab becomes the selected one and the tray
                // closes.
                TabManager.selectTab(tab);
                this$02.closeTabTray();
                return;
        }
    }
}
