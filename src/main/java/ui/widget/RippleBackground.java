/*
 * Builds and installs a rounded ripple background on a view. A fill layer, optionally stroked, and
 * a layer with a transparent stroke are stacked in a LayerDrawable. That stack is optionally inset
 * top and bottom and wrapped in a RippleDrawable whose white mask shares the same corner radii.
 * The ripple colors come from the background tint list and the fill color from the colorId list.
 */
package ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.StateSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public final class RippleBackground {
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE = {android.R.attr.state_selected};
    public static final int[] SELECTED_PRESSED_STATE = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public GradientDrawable fillDrawable;
    public LayerDrawable layerDrawable;
    public GradientDrawable strokeDrawable;
    public ColorStateList tintList;

    public RippleBackground(View v, int colorId, int backgroundTintId, float[] radius, int strokeColorId, int strokeWidthId, int insets) {
        Context context = v.getContext();
        ColorStateList backgroundTint = context.getColorStateList(backgroundTintId);
        ColorStateList strokeColor = v.getContext().getColorStateList(strokeColorId);
        int strokeWidth = v.getResources().getDimensionPixelSize(strokeWidthId);
        fillDrawable = new GradientDrawable();
        // setCornerRadii expects eight values, an x and a y radius for each corner, starting
        // top-left.
        fillDrawable.setCornerRadii(radius);
        // A width of 0 leaves the fill without a stroke.
        if (strokeWidth > 0)
            fillDrawable.setStroke(strokeWidth, strokeColor);
        strokeDrawable = new GradientDrawable();
        strokeDrawable.setCornerRadii(radius);
        strokeDrawable.setStroke(strokeWidth, Color.TRANSPARENT);
        layerDrawable = new LayerDrawable(new Drawable[]{fillDrawable, strokeDrawable});
        GradientDrawable mask = new GradientDrawable();
        mask.setCornerRadii(radius);
        mask.setColor(0xFFFFFFFF);
        // Ripple color is the tint color with its alpha doubled (capped at 255)
        ColorStateList ripple = new ColorStateList(new int[][]{SELECTED_STATE, StateSet.NOTHING}, new int[]{
                ColorUtils.setAlphaComponent(backgroundTint.getColorForState(SELECTED_PRESSED_STATE, backgroundTint.getDefaultColor()),
                        Math.min(Color.alpha(backgroundTint.getColorForState(SELECTED_PRESSED_STATE, backgroundTint.getDefaultColor())) << 1, 255)),
                ColorUtils.setAlphaComponent(backgroundTint.getColorForState(PRESSED_STATE, backgroundTint.getDefaultColor()),
                        Math.min(Color.alpha(backgroundTint.getColorForState(PRESSED_STATE, backgroundTint.getDefaultColor())) << 1, 255))
        });
        // A non-zero inset shrinks the drawn layers by that many pixels at the top and bottom; 0
        // uses the layers as they are.
        Drawable d = insets != 0 ? new InsetDrawable(layerDrawable, 0, insets, 0, insets) : layerDrawable;
        v.setBackground(new RippleDrawable(ripple, d, mask));
        ColorStateList tintList = v.getContext().getColorStateList(colorId);
        // On a new object tintList starts null, so the fill color is set whenever
        // getColorStateList returns a list.
        if (tintList != this.tintList)
            fillDrawable.setColor(this.tintList = tintList);
    }
}
