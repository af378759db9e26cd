/*
 * Handles clicks for two kinds of target. Kind 0 opens a chapter index dialog for the book that is
 * open in the reader, and any other value fires the find bar's next callback. In the reader branch
 * the dialog gets the book record, the last-read chapter as its selection, and a handler that
 * receives the chosen chapter; it is then shown under the tag BookIndex.
 */
package alook.browser.ebook;

import alook.browser.ebook.model.TxtEpubRecord;

import android.view.KeyEvent;
import android.view.View;

import app.ui.FindBar;
import kotlin.jvm.internal.Intrinsics;

public final class BookIndexClickListener implements View.OnClickListener {
    public final KeyEvent.Callback target;
    public final int kind;

    public BookIndexClickListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TxtEpubReaderActivity activity = (TxtEpubReaderActivity) this.target;
                int i = TxtEpubReaderActivity.noneValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TxtEpubRecord txtEpubRecord = activity.bookRecord;
                // When the reader has no book record loaded, the click does nothing, so the dialog
                // never opens without a record.
                if (txtEpubRecord != null) {
                    ChapterSearchDialog chapterSearchDialog = new ChapterSearchDialog();
                    chapterSearchDialog.record = txtEpubRecord;
                    chapterSearchDialog.selectedIndex = txtEpubRecord.getReadChapter();
                    chapterSearchDialog.selectCallback = new ChapterSelectHandler(activity, txtEpubRecord);
                    chapterSearchDialog.show(activity.getSupportFragmentManager(), "BookIndex");
                    return;
                }
                return;
            default:
                FindBar findBar = (FindBar) this.target;
                int findBarValue = FindBar.defaultValue;
                Intrinsics.checkNotNullParameter(findBar, "this$0");
                findBar.getNextCallback().invoke();
                return;
        }
    }
}
