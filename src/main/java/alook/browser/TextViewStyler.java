package alook.browser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import alook.browser.theme.ThemeColors;
import org.jetbrains.anko.DimensionsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewpager.widget.ViewPager;

public final class TextViewStyler implements ViewPager.PageTransformer {
    /**
     * Applies the three-state text colors and the minimum width, then returns dimenRes (in dp) converted
     * to pixels for the view's context.
     */
    public static int styleTextView(int color, int pressedColor, int disabledColor, TextView view, int minWidth, String message, int dimenRes) {
        view.setTextColor(ThemeColors.createColorStateList(color, pressedColor, disabledColor));
        view.setMinimumWidth(minWidth);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, message);
        return DimensionsKt.dip(context, dimenRes);
    }

    // Accepts the COMM and MLLT frames (any fourth byte for version 2 ids).
    public boolean b(int version, int id0, int id1, int id2, int id3) {
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || version == 2)
                || id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || version == 2);
    }

    /** The e-book reader's vertical paging: each page slides up or down instead of sideways. */
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
