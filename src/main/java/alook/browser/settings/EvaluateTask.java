/*
 * Zero-argument callback that hands its stored text to showAddedDialog on the current browser
 * activity when invoked, then returns Unit.
 */
package alook.browser.settings;

import alook.browser.BrowserActivity;
import alook.browser.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EvaluateTask extends Lambda implements Function0 {
   public final String text;

   public EvaluateTask(String text) {
      super(0);
      this.text = text;
   }

   @Override
   public Object invoke() {
      evaluate();
      return Unit.INSTANCE;
   }

   public final void evaluate() {
      BrowserActivity activity = AppUtils.currentBrowserActivity();
      // If no browser activity is current when the task runs, the text is dropped.
      if (activity != null) {
         activity.showAddedDialog(this.text);
      }

   }
}
