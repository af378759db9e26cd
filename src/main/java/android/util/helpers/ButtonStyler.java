package android.util.helpers;

import android.content.Context;
import android.widget.ImageButton;
import org.jetbrains.anko.DimensionsKt;

/** Converts a value with an ImageButton's context and supplies new z3.j_2 instances. */
public final class ButtonStyler implements u5.q_2.a_2, z6.r_2 {

    public ButtonStyler() {
    }

    public ButtonStyler(IconLoadCallback.Callback callback, z3.b1_2 config, d4.i_2 counters) {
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

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }

    /**
     * Returns a new z3.j_2 on every call; nothing is cached or shared.
     */
    @Override
    public Object get() {
        return new z3.j_2();
    }
}
