/*
 * Static builders for the colour, rounded, ripple and state-based drawables that theme code paints
 * views with. Each call returns a new drawable. Shapes come from GradientDrawable, and the state
 * variants rely on StateListDrawable taking the first added state set that matches the view's
 * current states.
 */
package alook.browser.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableFactory {
    public static StateListDrawable createPressedDrawable(int normalColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normalDrawable = new ColorDrawable(normalColor);
        Drawable pressedDrawable = new ColorDrawable(pressedColor);
        // Pressed must be added before the empty state set, which matches every state; in the
        // other order the normal colour would always win.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    public static GradientDrawable createRoundedRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Arguments run fill, stroke width, stroke colour, then corner radius, unlike
     * createRoundedRect's colour-then-radius, so callers must keep this order.
     */
    public static GradientDrawable createStrokedRoundRect(int fillColor, int strokeWidth, int strokeColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static RippleDrawable createRippleDrawable(Drawable background) {
        // One ripple colour for every state; with a null mask the ripple is masked by the
        // background layer, and a null background leaves it unbounded.
        int rippleColor = -4013374;
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), background, null);
    }

    public static StateListDrawable createSelectorDrawable(Drawable normal, Drawable highlighted) {
        StateListDrawable selector = new StateListDrawable();
        // Selected is checked first and pressed second, both drawing highlighted; the empty set
        // added last is the fallback for every other state.
        selector.addState(new int[]{android.R.attr.state_selected}, highlighted);
        selector.addState(new int[]{android.R.attr.state_pressed}, highlighted);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static GradientDrawable createTopRoundedDrawable(int color, int radius) {
        // GradientDrawable reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left; radius 12 gives 12,12,12,12,0,0,0,0, so only the top
        // corners are rounded.
        float[] cornerRadii = new float[8];
        float r = (float) radius;
        cornerRadii[0] = r;
        cornerRadii[1] = r;
        cornerRadii[2] = r;
        cornerRadii[3] = r;
        cornerRadii[4] = 0f;
        cornerRadii[5] = 0f;
        cornerRadii[6] = 0f;
        cornerRadii[7] = 0f;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }

    /** Draws the layers one over another, the first at the bottom. */
    public static LayerDrawable combine(Drawable... layers) {
        return new LayerDrawable(layers);
    }

    /** Shows the drawable only while the view is selected. */
    public static StateListDrawable selectedState(Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        return drawable;
    }
}
