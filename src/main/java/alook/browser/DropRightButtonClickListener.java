package alook.browser;

import alook.browser.ebook.ChapterSearchDialog;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.app.Dialog;
import android.view.View;

import app.ui.ElementHidingMenu;

/**
 * Shared click listener. The kind value picks the branch, and the target must match the class that
 * branch casts to.
 */
public final class DropRightButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DropRightButtonClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0 -> {
                BrowserActivity this$0 = (BrowserActivity) this.target;
                int i = BrowserActivity.ACTIVITY_REQUEST_CODE;
                x9.g_2.e(this$0, "this$0");
                // A static call. The activity target is only used by the check above.
                BrowserActivity.stopOrReloadCurrent();
            }
            case 1 -> {
                androidx.fragment.app.n_2 this$02 = (ChapterSearchDialog) this.target;
                boolean z = ChapterSearchDialog.descending;
                x9.g_2.e(this$02, "this$0");
                Dialog dialog = this$02.h0;
                boolean isExpanded = (dialog instanceof com.google.android.material.bottomsheet.b_2)
                        && ((com.google.android.material.bottomsheet.b_2) dialog).d().D;
                this$02.a0(false, false);
            }
            case 2 -> {
                FileViewAndEditActivity this$03 = (FileViewAndEditActivity) this.target;
                int defaultFlags = FileViewAndEditActivity.DEFAULT_FLAGS;
                x9.g_2.e(this$03, "this$0");
                this$03.onBackPressed();
            }
            default -> {
                ElementHidingMenu this$04 = (ElementHidingMenu) this.target;
                int i2 = ElementHidingMenu.DEFAULT_FLAGS;
                x9.g_2.e(this$04, "this$0");
                // The argument is a JavaScript expression passed through as text.
                this$04.hideElement("window.__firefox__.elementHidingSelectNext()");
            }
        }
    }
}
