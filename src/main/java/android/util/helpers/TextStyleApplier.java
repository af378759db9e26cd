package android.util.helpers;

import android.widget.TextView;

/** Configures a TextView with text gravity, text size, and single-line mode. */
public final class TextStyleApplier {


    /**
     * setTextSize(float) reads textSizeSp as scaled pixels; setSingleLine(true) keeps the text on
     * one horizontally scrolling line.
     */
    /** Text colour, size and line count, as TextViewStyler.styleTextView sets them. */
    public static void apply(TextView textView, int textColor, float textSizeSp, int maxLines) {
        TextViewStyler.styleTextView(textView, textColor, textSizeSp, maxLines);
    }

    public static void applyTextStyle(TextView textView, int gravity, float textSizeSp,
                                       boolean singleLine) {
        textView.setGravity(gravity);
        textView.setTextSize(textSizeSp);
        textView.setSingleLine(singleLine);
    }

    public void a(Object visitor) {
        // This event has no listener callback.
    }

    public static void applyStyle(TextView textView, int gravity, float textSizeSp, boolean singleLine) {
        applyTextStyle(textView, gravity, textSizeSp, singleLine);
    }

    /** A label's colour, size and line count (as TextViewStyler.styleTextView). */
    public static void applyTextStyle(TextView textView, int textColor, float textSizeSp, int maxLines) {
        TextViewStyler.styleTextView(textView, textColor, textSizeSp, maxLines);
    }

    public static void style(TextView textView, int gravity, float textSizeSp, boolean singleLine) {
        applyTextStyle(textView, gravity, textSizeSp, singleLine);
    }
}
