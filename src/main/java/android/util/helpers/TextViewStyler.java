package android.util.helpers;

import android.widget.TextView;

/** Configures a TextView with text color, text size, and a maximum line count. */
public final class TextViewStyler implements u5.q_2.a_2 {

    public TextViewStyler(IconLoadCallback.Callback callback, int heightPx) {
    }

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

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
