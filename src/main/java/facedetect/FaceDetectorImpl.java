/*
 * Prepares a bitmap for face detection and posts the work as a FaceDetectTask. It converts the
 * input, pads an odd width to even, and rebuilds the pixels as RGB_565, then passes that bitmap
 * and the callback to PostTask.b. A failed conversion answers at once with an empty result array,
 * and maxFaces is fixed at construction.
 */
package facedetect;

import android.util.Log;

import org.chromium.base.task.PostTask;

public final class FaceDetectorImpl implements ld.a_2 {
    private static final String TAG = "cr_FaceDetectionImpl";

    private static final int MAX_FACES = 32;

    public final int maxFaces;

    public FaceDetectorImpl(ld.f_2 options) {
        // The options' count is capped at 32: 50 gives 32, and 5 stays 5.
        maxFaces = Math.min(options.b, MAX_FACES);
    }

    @Override
    public final void d0(md.a_2 bitmap, ld.e_2.e_3 callback) {
        android.graphics.Bitmap inputBitmap = BitmapConverter.toAndroidBitmap(bitmap);
        if (inputBitmap == null) {
            Log.e(TAG, "Error converting Pelredex Bitmap to Android Bitmap");
            // The callback still gets an answer, an empty array, so the caller is not left
            // waiting.
            callback.a(new ld.d_2[0]);
            return;
        }
        // Odd widths are padded to the next even width before the RGB_565 copy.
        android.graphics.Bitmap mutableBitmap = inputBitmap;
        int inputWidth = bitmap.b.c;
        // inputWidth % 2 adds one only for odd widths: 101 becomes 102, and 100 stays 100.
        int outputWidth = inputWidth + (inputWidth % 2);
        int outputHeight = bitmap.b.d;
        if (outputWidth != inputWidth) {
            mutableBitmap = android.graphics.Bitmap.createBitmap(
                    outputWidth, outputHeight, android.graphics.Bitmap.Config.ARGB_8888);
            // The source is drawn at the origin, so the extra right-hand column keeps the new
            // bitmap's initial pixels.
            new android.graphics.Canvas(mutableBitmap).drawBitmap(inputBitmap, 0, 0, null);
        }
        int[] pixels = new int[outputWidth * outputHeight];
        mutableBitmap.getPixels(pixels, 0, outputWidth, 0, 0, outputWidth, outputHeight);
        // The ARGB pixels are rebuilt as RGB_565 because android.media.FaceDetector accepts only
        // that format.
        android.graphics.Bitmap resultBitmap = android.graphics.Bitmap.createBitmap(
                pixels, outputWidth, outputHeight, android.graphics.Bitmap.Config.RGB_565);

        FaceDetectTask task =
                new FaceDetectTask(this, outputWidth, outputHeight, resultBitmap, callback);
        // On this path the callback is not called here; FaceDetectTask calls it once detection
        // finishes.
        PostTask.b(1, task);
    }

    @Override
    public final void close() {
        // Do nothing.
    }

    @Override
    public final void j(dd.f_2 e) {}
}
