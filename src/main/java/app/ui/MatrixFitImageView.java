/*
 * Image view that places its drawable through an explicit matrix. The matrix is recomputed on
 * every setFrame and onLayout so the image covers the padded area.
 */
package app.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class MatrixFitImageView extends RecycledSafeImageView {
    public MatrixFitImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    // Scales the drawable to cover the view, centred horizontally and aligned to the top
    public final void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix imageMatrix = getImageMatrix();
        int availableWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int availableHeight = (getHeight() - getPaddingTop()) - getPaddingBottom();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        float scale;
        float translateX;
        // Compares aspect ratios by cross-multiplying instead of dividing. For example, a 200x100
        // drawable in a 100x100 area gives 20000 > 10000, so the scale is 1.0 and translateX is
        // (100-200)*0.5 = -50, cropping both sides equally.
        if (intrinsicWidth * availableHeight > intrinsicHeight * availableWidth) {
            scale = ((float) availableHeight) / ((float) intrinsicHeight);
            translateX = ((float) availableWidth - (intrinsicWidth * scale)) * 0.5f;
        } else {
            scale = ((float) availableWidth) / ((float) intrinsicWidth);
            translateX = 0.0f;
        }
        imageMatrix.setScale(scale, scale);
        // The offset is rounded to a whole pixel; -50.0 + 0.5 truncates to -49.
        imageMatrix.postTranslate((int)(translateX + 0.5f), 0.0f);
        setImageMatrix(imageMatrix);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    @Override
    public final boolean setFrame(int left, int top, int right, int bottom) {
        // This runs before super.setFrame, so it still sees the old size; onLayout recomputes once
        // the new bounds apply.
        updateMatrix();
        return super.setFrame(left, top, right, bottom);
    }
}
