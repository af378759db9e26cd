package alook.browser;

public final class IntEnumUtils {
  public static final int[] values = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};

  public static boolean matches(int i, int i2) {
    // A 0 argument throws NullPointerException.
    if (i == 0) {
      throw null;
    }
    return i == i2;
  }

  public static int toIndex(int i) {
    if (i != 0) {
      return i - 1;
    }
    throw null;
  }

  /** The same 0-based position as toIndex, under the name the settings pages use. */
  public static int raw(int i) {
    return toIndex(i);
  }

  /**
   * i must be between 0 and 21, or arraycopy throws; for example, 3 gives {1, 2, 3}.
   */
  public static int[] copyPrefix(int i) {
    int[] iArr = new int[i];
    System.arraycopy(values, 0, iArr, 0, i);
    return iArr;
  }

  /** The same as copyPrefix: the first i decision codes, e.g. 3 gives {1, 2, 3}. */
  public static int[] copyState(int i) {
    return copyPrefix(i);
  }

  /** The codes 1 to count. */
  public static int[] values(int count) {
    return copyPrefix(count);
  }

  /** The stored index of a code (code - 1). */
  public static int index(int code) {
    return toIndex(code);
  }
}
