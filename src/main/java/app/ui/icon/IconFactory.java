/*
 * Builds an alpha-only bitmap for type 0, sized from the constructor's size, and wraps it in
 * ce.b_2; other types return null. The drawing is a circular cap whose chord lies along the
 * bitmap's top edge.
 */
package app.ui.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class IconFactory implements ae.a_2.b_2 {
    public final int size;

    public IconFactory(int size) {
        this.size = size;
    }

    // Draws a filled 90 degree arc into an alpha-only bitmap.
    @Override
    public final ce.b_2 a(int resType) {
        int size = this.size;
        switch (resType) {
            case 0:
                // The expression equals size, and d is r times 0.866. With size 100, r is 100 and
                // d is 86.6.
                float r = size * 0.5f / 0.5f;
                float d = 0.866f * r;
                // An oval of width and height 2r centred at (r/2, -d). With r 100 that is the box
                // from (-50, -186.6) to (150, 13.4), a circle of radius 100 that meets y = 0 at x
                // 0 and 100.
                RectF rectF = new RectF(-r / 2.0f, -r - d, -r / 2.0f + 2.0f * r, 2.0f * r + (-r - d));
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setAlpha(187);
                paint.setStyle(Paint.Style.FILL);
                // The bitmap is r wide and r minus d high, truncated, so 100 by 13. That exactly
                // frames the part of the wedge below y = 0.
                Bitmap bitmap = Bitmap.createBitmap((int) r, (int) (r - d), Bitmap.Config.ALPHA_8);
                Canvas canvas = new Canvas(bitmap);
                // The wedge sweeps 45 to 135 degrees clockwise from the x-axis, so it covers the
                // bottom of the circle and only that segment lands inside the bitmap.
                canvas.drawArc(rectF, 45.0f, 90.0f, true, paint);
                return new ce.b_2(bitmap);
            default:
                return null;
        }
    }
}
