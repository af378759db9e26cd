/*
 * Switch that recolors its thumb and track on each setChecked call. It uses the value -10175103
 * for both when checked, and opaque versions of two other values when unchecked.
 */
package alook.browser.video;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

import org.jetbrains.anko.HelpersKt;

public final class VideoSettingSwitch extends Switch {
    public VideoSettingSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.widget.Switch, android.widget.CompoundButton
    public void setChecked(boolean z) {
        super.setChecked(z);
        try {
            Drawable thumbDrawable = getThumbDrawable();
            if (thumbDrawable != null) {
                // SRC_IN paints the thumb's shape in the flat color, while MULTIPLY on the track
                // blends the color with the track's own pixels.
                thumbDrawable.setColorFilter(z ? -10175103 : HelpersKt.getOpaque(10066329), PorterDuff.Mode.SRC_IN);
            }
            Drawable trackDrawable = getTrackDrawable();
            if (trackDrawable != null) {
                trackDrawable.setColorFilter(z ? -10175103 : HelpersKt.getOpaque(15724527), PorterDuff.Mode.MULTIPLY);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
