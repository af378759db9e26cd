/*
 * Adapts a callback result for the held target: the result is cast to a Bitmap, so any other type
 * throws ClassCastException, and handed to the target's method a.
 */
package app.bridge;

import android.graphics.Bitmap;

import org.chromium.base.Callback;

public final class BitmapCallback implements Callback {
    public final androidx.activity.result.c_2 target;

    public BitmapCallback(androidx.activity.result.c_2 target) {
        this.target = target;
    }

    @Override
    public final void onResult(Object result) {
        Bitmap bitmap = (Bitmap) result;
        this.target.a(bitmap);
    }
}
