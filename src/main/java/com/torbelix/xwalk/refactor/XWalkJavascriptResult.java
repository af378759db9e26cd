/*
 * Answers a JavaScript dialog: confirm, confirm with a result string, or cancel.
 */
package com.torbelix.xwalk.refactor;

public interface XWalkJavascriptResult {
  public void confirm();
  public void confirmWithResult(String result);
  public void cancel();
}
