package android.util.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** Creates an ImageButton with the given attributes, sets its image, and returns it. */
public final class ImageButtonFactory implements u5.q_2.a_2 {

    public ImageButtonFactory(IconLoadCallback.Callback callback, d5.p_2 build) {
    }

    /**
     * The two-argument constructor applies the theme's imageButtonStyle; attrs may be null. The
     * button is not attached to any parent.
     */
    public static ImageButton createImageButton(Context context, AttributeSet attrs,
                                                 int imageResId) {
        ImageButton button = new ImageButton(context, attrs);
        button.setImageResource(imageResId);
        return button;
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
