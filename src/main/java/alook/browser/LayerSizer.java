package alook.browser;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class LayerSizer {
    public LayerSizer() {
    }

    // Caps the layer height at the drawable's intrinsic height.
    public static void fitLayerSize(Drawable drawable, int maxHeight, LayerDrawable layers, int index, int width) {
        layers.setLayerSize(index, width, Math.min(drawable.getIntrinsicHeight(), maxHeight));
    }

    public static void fitLayer(Drawable drawable, int maxHeight, LayerDrawable layers, int index, int width) {
        fitLayerSize(drawable, maxHeight, layers, index, width);
    }

    public static void sizeLayer(Drawable drawable, int maxHeight, LayerDrawable layers, int index, int width) {
        fitLayerSize(drawable, maxHeight, layers, index, width);
    }
}
