/*
 * Receives find results: active match ordinal, match count, and whether counting finished.
 */
package com.torbelix.xwalk.refactor;

public abstract class XWalkFindListener {

  /**
   * 包含匹配数和当前匹配的回调
   */
  public abstract void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
          boolean isDoneCounting);
}
