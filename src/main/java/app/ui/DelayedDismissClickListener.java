/*
 * Handles a tap on a bottom-sheet menu row. Unless the row at this position is flagged disabled,
 * it schedules that row's callback 300 ms later, and then it dismisses the sheet.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

public final class DelayedDismissClickListener implements View.OnClickListener {
    public final BottomSheetMenu owner;
    public final int position;

    @Override
    public final void onClick(View view) {
        BottomSheetMenu owner = this.owner;
        int position = this.position;
        if (!owner.disabledFlags.get(position).booleanValue()) {
            new Handler().postDelayed(new DelayedItemRunnable(owner, position), 300L);
        }
        // Runs for disabled rows too, so tapping a disabled row still closes the menu.
        owner.dismiss();
    }

    public DelayedDismissClickListener(BottomSheetMenu owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
