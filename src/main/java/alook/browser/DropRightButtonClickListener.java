/*
 * Click handler that picks one of four actions by kind. Kind 0 calls the static
 * stopOrReloadCurrent, 1 dismisses a ChapterSearchDialog, 2 runs the back handling of a
 * FileViewAndEditActivity, and any other kind passes a script expression to an ElementHidingMenu's
 * hideElement.
 */
package alook.browser;

import alook.browser.ebook.ChapterSearchDialog;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.app.Dialog;
import android.view.View;

import app.ui.ElementHidingMenu;
import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.bottomsheet.BottomSheetDialog;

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
                // The activity is only null-checked; the static stop-or-reload call does not take
                // it.
                BrowserActivity this$0 = (BrowserActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                BrowserActivity.stopOrReloadCurrent();
            }
            case 1 -> {
                DialogFragment this$02 = (ChapterSearchDialog) this.target;
                boolean z = ChapterSearchDialog.descending;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Dialog dialog = this$02.getDialog();
                boolean isExpanded = (dialog instanceof BottomSheetDialog)
                        && ((BottomSheetDialog) dialog).getBehavior().isHideable();
                this$02.dismiss();
            }
            case 2 -> {
                FileViewAndEditActivity this$03 = (FileViewAndEditActivity) this.target;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                // Routes through the activity's own back handling, so this button behaves exactly
                // like pressing back on that screen.
                this$03.onBackPressed();
            }
            default -> {
                // Kind 3 and any higher or negative kind all land here and cast the target to
                // ElementHidingMenu.
                ElementHidingMenu this$04 = (ElementHidingMenu) this.target;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                this$04.hideElement("window.__firefox__.elementHidingSelectNext()");
            }
        }
    }
}
