// Stand-in for KProgressHUD's SpinView (com.kaopiz.kprogresshud, not served): twelve spokes that
// fade in turn while the view is attached, drawn on a Canvas.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class SpinView extends View {
    private static final int SPOKES = 12;
    private static final long FRAME_MS = 1000 / SPOKES;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            frame = (frame + 1) % SPOKES;
            invalidate();
            if (running) postDelayed(this, FRAME_MS);
        }
    };

    public SpinView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        postDelayed(step, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12f);
        for (int i = 0; i < SPOKES; i++) {
            // The spoke at the current frame is brightest; the ones behind it fade out.
            paint.setAlpha(255 - ((frame - i + SPOKES) % SPOKES) * 200 / SPOKES);
            canvas.save();
            canvas.rotate(i * 360f / SPOKES, cx, cy);
            canvas.drawLine(cx, cy - size / 4f, cx, cy - size / 2f + size / 12f, paint);
            canvas.restore();
        }
    }
}
