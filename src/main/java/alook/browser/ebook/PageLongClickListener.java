/*
 * Long-pressing a reader page opens the activity's save-image dialog for that page. The page
 * object must be a File, because it is cast before the call.
 */
package alook.browser.ebook;

import android.view.View;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(page, "$page");
        TxtEpubReaderActivity.showSaveImageDialog(activity, (File) page);
        // Returning true consumes the long press, so the view does not also fire a click for it.
        return true;
    }
}
