/*
 * Settings screen for one site, driven by static pending values that callers set through the
 * companion before the activity creates its fragment. createFragment reads the URL, name and flag,
 * turns null strings into empty ones, and passes them to buildSiteSettings with false and null as
 * the last two arguments.
 */
package alook.browser.settings;

import app.items.MenuFragment;
import app.items.SettingsBaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SiteConfigActivity extends SettingsBaseActivity {
   public static final SiteConfigActivity.Companion Companion = new SiteConfigActivity.Companion((DefaultConstructorMarker)null);
   // Values shown by the next created fragment
   public static String pendingUrl;
   public static String pendingName;
   /**
    * createFragment does not clear these fields, so a later launch without new setter calls reuses
    * the previous values.
    */
   public static boolean pendingFlag;

   public static final void setPendingFlag(boolean flag) {
      pendingFlag = flag;
   }

   public static final void setPendingUrl(String url) {
      pendingUrl = url;
   }

   public static final void setPendingName(String name) {
      pendingName = name;
   }

   @Override
   public MenuFragment createFragment() {
      String url = pendingUrl;
      // For example, a null URL reaches buildSiteSettings as "", so it never receives a null URL.
      if (url == null) {
         url = "";
      }

      String storedName = pendingName;
      String name = storedName;
      if (storedName == null) {
         name = "";
      }

      return SiteSettingsKt.buildSiteSettings(this, url, name, pendingFlag, false, null);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final void setPendingFlag(boolean flag) {
         SiteConfigActivity.setPendingFlag(flag);
      }

      public final void setPendingUrl(String url) {
         SiteConfigActivity.setPendingUrl(url);
      }

      public final void setPendingName(String name) {
         SiteConfigActivity.setPendingName(name);
      }
   }
}
