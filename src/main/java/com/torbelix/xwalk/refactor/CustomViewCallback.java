/*
 * Single hook called when a custom view is hidden.
 */
package com.torbelix.xwalk.refactor;

public interface CustomViewCallback {
  public void onCustomViewHidden();
}
