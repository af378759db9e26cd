/*
 * A factory whose create call returns a new, empty ConcurrentHashMap each time. It also holds two
 * styleable attribute arrays as constants.
 */
package alook.browser;

import java.util.concurrent.ConcurrentHashMap;

import factory.Factory;

public final class ConcurrentMapFactory implements Factory {
  // Styleable attribute sets
  public static final int[] FAILURE_IMAGE_ATTRS = {R.attr.failureImage, R.attr.failureImageInitScaleType, R.attr.initScaleType};
  public static final int[] CORNER_ATTRS = {R.attr.corner_gravity, R.attr.corner_width};

  @Override
  public Object create() {
    return new ConcurrentHashMap();
  }
}
