package android.util.helpers;

import android.widget.TextView;

import z3.h1_2;

/** Configures a TextView with text gravity, text size, and single-line mode. */
public final class TextStyleApplier implements u5.q_2.a_2 {

    public TextStyleApplier(IconLoadCallback.Callback callback, h1_2 unit, int flags) {
    }

    /**
     * setTextSize(float) reads textSizeSp as scaled pixels; setSingleLine(true) keeps the text on
     * one horizontally scrolling line.
     */
    public static void applyTextStyle(TextView textView, int gravity, float textSizeSp,
                                       boolean singleLine) {
        textView.setGravity(gravity);
        textView.setTextSize(textSizeSp);
        textView.setSingleLine(singleLine);
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
