/*
 * Shared callback for the passive extension form that casts its argument to String and queues an
 * EvaluateTaskAlt with it through Dimens.runDelayed.
 */
package alook.browser.settings;

import app.ui.util.Dimens;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ScheduleEvaluateAlt extends Lambda implements Function1 {
   /**
    * The class holds no state, so the single INSTANCE can be reused.
    */
   public static final ScheduleEvaluateAlt INSTANCE = new ScheduleEvaluateAlt();

   public ScheduleEvaluateAlt() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      scheduleEvaluate((String) value);
      return Unit.INSTANCE;
   }

   // Passes the text to the browser activity after a short delay
   public final void scheduleEvaluate(String it) {
      Dimens.runDelayed(500L, new EvaluateTaskAlt(it));
   }
}
