// Stand-in for KProgressHUD (com.kaopiz.kprogresshud, not served): a progress dialog with a
// spinner or a progress bar, a label and a details label, written from the app's callers.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    private final Dialog dialog;
    private final FrameLayout indicatorFrame;
    private final TextView labelView;
    private final TextView detailsView;
    private ProgressBar progressBar;
    private int maxProgress = 100;
    private int progress;

    public KProgressHUD(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB0000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        indicatorFrame = new FrameLayout(context);
        box.addView(indicatorFrame, new LinearLayout.LayoutParams(-2, -2));
        labelView = label(context, box, 16);
        detailsView = label(context, box, 12);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        setStyle(Style.SPIN_INDETERMINATE);
    }

    private static TextView label(Context context, LinearLayout box, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        box.addView(view, params);
        return view;
    }

    // The spinner for the indeterminate style, a bar that follows setProgress for the others.
    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        Context context = dialog.getContext();
        indicatorFrame.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        if (style == Style.SPIN_INDETERMINATE) {
            progressBar = null;
            indicatorFrame.addView(new SpinView(context), new FrameLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        } else {
            // PIE_DETERMINATE, ANNULAR_DETERMINATE and BAR_DETERMINATE all get this plain
            // horizontal bar here, whereas KProgressHUD draws a pie, a ring or a bar for them.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(maxProgress);
            progressBar.setProgress(progress);
            indicatorFrame.addView(progressBar, new FrameLayout.LayoutParams((int) (120 * density), -2));
        }
        return this;
    }

    public KProgressHUD setLabel(String label) {
        setText(labelView, label);
        return this;
    }

    public KProgressHUD setDetailsLabel(String label) {
        setText(detailsView, label);
        return this;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public KProgressHUD setMaxProgress(int max) {
        maxProgress = max;
        if (progressBar != null) progressBar.setMax(max);
        return this;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) progressBar.setProgress(progress);
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        dialog.setOnCancelListener(null);
        return this;
    }

    // Back cancels the dialog and tells the listener.
    public KProgressHUD setCancellable(DialogInterface.OnCancelListener listener) {
        dialog.setCancelable(listener != null);
        dialog.setOnCancelListener(listener);
        return this;
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
