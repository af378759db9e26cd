/*
 * Answers an HTTP auth prompt: proceed with credentials, cancel, or check first attempt.
 */
package com.torbelix.xwalk.refactor;

/**
 * HTTP认证的处理接口
 */
public interface XWalkHttpAuth {
  public void proceed(String username, String password);
  public void cancel();
  public boolean isFirstAttempt();
}
