package alook.browser;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class LayerSizer implements z6.e_2 {
    public LayerSizer() {
    }

    // Caps the layer height at the drawable's intrinsic height.
    public static void fitLayerSize(Drawable drawable, int maxHeight, LayerDrawable layers, int index, int width) {
        layers.setLayerSize(index, width, Math.min(drawable.getIntrinsicHeight(), maxHeight));
    }

    @Override
    public Object apply(Object obj) {
        // Wraps each input in a new a4.b1_2. The input must be a u5.c_2.
        return new a4.b1_2((u5.c_2) obj);
    }
}
