package android.util.helpers;

import android.content.Context;
import android.widget.TextView;
import alook.browser.theme.ThemeColors;
import android.widget.ImageButton;
import org.jetbrains.anko.DimensionsKt;

/** Converts a value with a button's context; styles text buttons. */
public final class ButtonStyler {

    public ButtonStyler() {
    }


    /**
     * Converts the value using the button's context.
     *
     * @param message name of the checked context expression; not used otherwise
     */
    public static int styleButton(ImageButton button, String message, int value) {
        // A null button throws NullPointerException before DimensionsKt.dip is reached.
        Context context = button.getContext();
        return DimensionsKt.dip(context, value);
    }

    public void a(Object visitor) {
        // This event has no listener callback.
    }

    /**
     * Gives a text button its normal, pressed and disabled colours and a minimum width, and returns
     * [value] dp in pixels (the padding the caller puts before the text).
     */
    public static int styleTextButton(int color, int pressedColor, int disabledColor, TextView button, int minWidth, String message, int value) {
        button.setTextColor(ThemeColors.stateList(color, pressedColor, disabledColor));
        button.setMinWidth(minWidth);
        Context context = button.getContext();
        return DimensionsKt.dip(context, value);
    }

    /** An icon button's padding: [value] dp in pixels (the file screens' name for styleButton). */
    public static int getOnlyPadding(ImageButton button, String message, int value) {
        return styleButton(button, message, value);
    }
}
