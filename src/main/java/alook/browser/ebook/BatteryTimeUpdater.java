/*
 * Refreshes the reader's status bar and is meant to run as a posted Runnable. It shows the current
 * time, shows the battery level as text such as 57%, and updates the battery icon view. All three
 * views must already be initialized; if one is not, the run throws before any later view is
 * touched.
 */
package alook.browser.ebook;

import alook.browser.widget.BatteryView;

import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class BatteryTimeUpdater implements Runnable {
    public final TxtEpubReaderActivity activity;
    public final DateFormat dateFormat;
    public final int batteryLevel;
    public BatteryTimeUpdater(TxtEpubReaderActivity txtEpubReaderActivity, SimpleDateFormat simpleDateFormat, int percent) {
        this.activity = txtEpubReaderActivity;
        this.dateFormat = simpleDateFormat;
        this.batteryLevel = percent;
    }

    @Override
    public final void run() {
        TxtEpubReaderActivity txtEpubReaderActivity = this.activity;
        DateFormat dateFormat = this.dateFormat;
        int percent = this.batteryLevel;
        int i = TxtEpubReaderActivity.noneValue;
        Intrinsics.checkNotNullParameter(txtEpubReaderActivity, "this$0");
        Intrinsics.checkNotNullParameter(dateFormat, "$df");
        TextView textView = txtEpubReaderActivity.timeTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTextView");
            throw null;
        }
        // The time is taken when run executes, not when the updater was created.
        textView.setText(dateFormat.format(new Date()));
        TextView percentTextView = txtEpubReaderActivity.batteryPercentView;
        if (percentTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("batteryPercentTextView");
            throw null;
        }
        // A level of 57 becomes the text 57%; the value is not range-checked.
        StringBuilder sb = new StringBuilder();
        sb.append(percent);
        sb.append('%');
        percentTextView.setText(sb.toString());
        BatteryView batteryView = txtEpubReaderActivity.batteryView;
        if (batteryView != null) {
            // The icon is drawn as not charging on every run, whatever the device state.
            batteryView.batteryLevel = percent;
            batteryView.charging = false;
            batteryView.animate = true;
            // invalidate requests a redraw so the icon shows the new level.
            batteryView.invalidate();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("batteryView");
        throw null;
    }
}
