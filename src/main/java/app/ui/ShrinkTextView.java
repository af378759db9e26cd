/*
 * Text view that tries to keep its last line from being ellipsized by reducing its text size.
 */
package app.ui;

import android.content.Context;
import android.text.Layout;

import androidx.appcompat.widget.AppCompatTextView;

public final class ShrinkTextView extends AppCompatTextView {
    public ShrinkTextView(Context context) {
        super(context, null);
    }

    // Shrinks the text a little and measures again when the last line is ellipsized
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = this.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount <= 0 || layout.getEllipsisCount(lineCount - 1) <= 0) {
                return;
            }

            // Unit 0 is pixels, so each pass that finds ellipsis lowers the size by 1.5 px and
            // measures once more. The new size stays set, so a later measure that still ellipsizes
            // shrinks it again.
            this.setTextSize(0, this.getTextSize() - 1.5F);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
