package alook.browser.ebook;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.guard.g_2;

/**
 * Reports the tapped position to the dialog's selectCallback, then closes the dialog.
 */
public final class SelectItemClickListener implements View.OnClickListener {
    public final ChapterSearchDialog owner;
    public final int position;

    public SelectItemClickListener(ChapterSearchDialog chapterSearchDialog, int i) {
        this.owner = chapterSearchDialog;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ChapterSearchDialog owner = this.owner;
        int position = this.position;
        g_2.e(owner, "this$0");
        w9.l_2 selectCallback = owner.selectCallback;
        // selectCallback must be set before any item can be tapped, or this throws.
        if (selectCallback == null) {
            g_2.i("selectCallback");
            throw null;
        }
        selectCallback.a(position);
        Dialog dialog = owner.h0;
        if (dialog instanceof BottomSheetDialog) {
            boolean behaviorFlag = ((BottomSheetDialog) dialog).d().D;
        }
        owner.a0(false, false);
    }
}
