package alook.browser.ebook;

import android.view.View;

import java.io.File;

import app.guard.g_2;

/**
 * Offers to save the page image on long press. page must be a File, or the cast fails.
 */
public final class PageLongClickListener implements View.OnLongClickListener {
    public final TxtEpubReaderActivity activity;
    public final Object page;

    public PageLongClickListener(TxtEpubReaderActivity txtEpubReaderActivity, Object obj) {
        this.activity = txtEpubReaderActivity;
        this.page = obj;
    }

    @Override
    public final boolean onLongClick(View view) {
        TxtEpubReaderActivity activity = this.activity;
        Object page = this.page;
        g_2.e(activity, "this$0");
        g_2.e(page, "$page");
        TxtEpubReaderActivity.showSaveImageDialog(activity, (File) page);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
