package android.util.helpers;

import android.widget.TextView;

/** Configures a TextView with text color, text size, and a maximum line count. */
public final class TextViewStyler {


    /**
     * setTextSize(float) reads textSizeSp as scaled pixels, so the size follows the user's font
     * scale.
     */
    public static void styleTextView(TextView textView, int textColor, float textSizeSp,
                                    int maxLines) {
        textView.setTextColor(textColor);
        textView.setTextSize(textSizeSp);
        textView.setMaxLines(maxLines);
    }

    /** {@link #styleTextView} under the name the list rows call. */
    public static void style(TextView textView, int textColor, float textSizeSp, int maxLines) {
        styleTextView(textView, textColor, textSizeSp, maxLines);
    }

    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
