/*
 * Reports a tapped chapter row to the chapter search dialog. The row position given at
 * construction goes to the dialog's selectCallback, and the dialog is then dismissed.
 */
package alook.browser.ebook;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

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
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Function1 selectCallback = owner.selectCallback;
        // If the dialog's callback was never set, this throws an uninitialized-property exception
        // before anything is dismissed.
        if (selectCallback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("selectCallback");
            throw null;
        }
        selectCallback.invoke(position);
        Dialog dialog = owner.getDialog();
        if (dialog instanceof BottomSheetDialog) {
            boolean behaviorFlag = ((BottomSheetDialog) dialog).getBehavior().isHideable();
        }
        // Dismissal follows the callback, so the callback runs while the dialog is still showing.
        owner.dismiss();
    }
}
