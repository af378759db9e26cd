package android.util.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** Creates an ImageButton with the given attributes, sets its image, and returns it. */
public final class ImageButtonFactory {


    /**
     * The two-argument constructor applies the theme's imageButtonStyle; attrs may be null. The
     * button is not attached to any parent.
     */
    public static ImageButton create(Context context, AttributeSet attrs, int imageResId) {
        return createImageButton(context, attrs, imageResId);
    }

    /** A plain ImageButton, not attached to any parent; the caller sets its image. */
    public static ImageButton create(Context context) {
        return new ImageButton(context);
    }

    public static ImageButton createImageButton(Context context, AttributeSet attrs,
                                                 int imageResId) {
        ImageButton button = new ImageButton(context, attrs);
        button.setImageResource(imageResId);
        return button;
    }

    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
