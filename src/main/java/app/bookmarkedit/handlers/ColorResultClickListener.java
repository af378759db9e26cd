/*
 * Hands a chosen color back to whoever started the color picker: on click it stores the color in
 * the activity's own intent under the "color" extra, sets the result and finishes.
 */
package app.bookmarkedit.handlers;

import alook.browser.bookmarkedit.ColorSelectActivity;

import android.app.Activity;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class ColorResultClickListener implements View.OnClickListener {
    public final ColorSelectActivity activity;
    public final int color;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        int color = this.color;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getIntent().putExtra("color", color);
        // -1 is Activity.RESULT_OK, and the intent carrying the extra goes back as the result
        // data, so the caller reads the color from "color".
        activity.setResult(-1, activity.getIntent());
        activity.finish();
    }

    public ColorResultClickListener(ColorSelectActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }
}
