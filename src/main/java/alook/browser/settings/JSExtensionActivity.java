/*
 * Settings screen for one JS extension, which callers choose by setting a static field before the
 * activity builds its fragment. User scripts get the active form with ScheduleEvaluate as the
 * callback, and other extensions get the passive form with ScheduleEvaluateAlt. Stopping the
 * activity calls JsExtension.Companion.flush.
 */
package alook.browser.settings;

import app.items.MenuFragment;
import app.items.SettingsBaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.sites2.JsExtension;

public final class JSExtensionActivity extends SettingsBaseActivity {
   public static final JSExtensionActivity.Companion Companion = new JSExtensionActivity.Companion((DefaultConstructorMarker)null);
   // Extension shown by the next created fragment
   public static JsExtension jsExtension;

   public static final void setJsExtension(JsExtension extension) {
      jsExtension = extension;
   }

   @Override
   public MenuFragment createFragment() {
      JsExtension extension = jsExtension;
      // A null extension fails this check, so it goes to the passive form as a null value.
      return extension != null && extension.isUserScript()
         ? JsExtensionHelper.buildActiveExtensionForm(
            this,
            jsExtension,
            true,
            ScheduleEvaluate.INSTANCE
         )
         : JsExtensionHelper.buildPassiveExtensionForm(this, jsExtension, true, ScheduleEvaluateAlt.INSTANCE);
   }

   @Override
   public void onStop() {
      super.onStop();
      JsExtension.Companion.flush();
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final void setJsExtension(JsExtension extension) {
         JSExtensionActivity.setJsExtension(extension);
      }
   }
}
