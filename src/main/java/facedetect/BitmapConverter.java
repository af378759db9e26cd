/*
 * Builds an Android ARGB_8888 Bitmap from a bitmap structure. It returns null when pixel data is
 * missing, the size is bad or the buffer is empty. The pixel source is a closeable that the try
 * block releases on every return path.
 */
package facedetect;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BitmapConverter {
    public static android.graphics.Bitmap toAndroidBitmap(md.a_2 bitmap) {
        gd.a_2 pixelData = bitmap.c;
        if (pixelData == null) return null;
        int width = bitmap.b.c;
        int height = bitmap.b.d;
        // The product is taken in long so it cannot overflow int. A zero or negative width or
        // height, such as 0 x 100, returns null.
        if ((long) width * (long) height > 2305843009213693951L || width <= 0 || height <= 0) {
            return null;
        }
        // Pixels are either held inline as bytes or mapped from a shared memory region.
        fd.a_2 source;
        if (pixelData.a == 0) {
            source = new fd.a_2(null, ByteBuffer.wrap(pixelData.b));
        } else {
            gd.b_2 region = pixelData.c;
            dd.h_2 handle = region.b;
            long size = region.c;
            dd.h_2.a_2 mapFlags = dd.h_2.a_2.c;
            ByteBuffer mapped = handle.d(size);
            source = new fd.a_2(region.b, mapped);
        }
        try (fd.a_2 pixelBuffer = source) {
            Buffer buffer = pixelBuffer.b;
            // The try block still closes the source on this early return.
            if (buffer.capacity() <= 0) return null;
            android.graphics.Bitmap ret = android.graphics.Bitmap.createBitmap(width, height,
                    android.graphics.Bitmap.Config.ARGB_8888);
            // ARGB_8888 needs at least width*height*4 bytes, for example 400 for a 10x10 image.
            // The bytes are copied, so the returned bitmap does not depend on the source closed
            // afterwards.
            ret.copyPixelsFromBuffer(buffer);
            return ret;
        }
    }
}
