/*
 * Receives the fetched Bitmap plus an int response when the fetch finishes.
 */
package com.torbelix.xwalk.refactor;

import android.graphics.Bitmap;

public abstract class XWalkGetBitmapCallback {
  public abstract void onFinishGetBitmap(Bitmap bitmap, int response);
}
