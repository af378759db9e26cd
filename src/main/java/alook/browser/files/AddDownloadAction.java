/*
 * Handles the OK action of the new-download dialog: it reads the URL and name fields, builds
 * request headers and passes a DownloadInfo to the owning DownloadPagesActivity. Headers come from
 * the task being re-added when it has them; otherwise a Cookie and User-Agent pair is taken from
 * the cookie manager and the current tab's web view. When an unfinished task is re-added with the
 * same URL and the built-in downloader is chosen, a random number is appended to the URL and, if
 * unchanged, to the file name. Nothing happens when the URL field is empty.
 */
package alook.browser.files;

import android.text.Editable;
import android.widget.EditText;

import com.torbelix.xwalk.refactor.XWalkCookieManager;
import com.torbelix.xwalk.refactor.XWalkView;

import java.util.Map;
import java.util.Random;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import app.data.DownloadTask;

import app.ui.util.Dimens;
import app.ui.util.StringUtilsKt;

import app.webview.BrowserTab;
import app.webview.DownloadInfo;
import app.webview.TabManager;

import app.ui.SegmentedControl;

public final class AddDownloadAction extends Lambda implements Function0<Unit> {
   /**
    * Holder filled by showAddDownloadDialog; element is read only when invoke runs, so it must be
    * set before OK or Enter fires.
    */
   public final Ref.ObjectRef<EditText> urlEditText;
   /**
    * Null when the dialog was opened from the add button rather than for an existing task.
    */
   public final DownloadTask downloadModel;
   public final Ref.ObjectRef<EditText> nameEditText;
   public final DownloadPagesActivity activity;

   public AddDownloadAction(Ref.ObjectRef<EditText> urlEditText, DownloadTask downloadModel,
         Ref.ObjectRef<EditText> nameEditText, DownloadPagesActivity activity) {
      super(0);
      this.urlEditText = urlEditText;
      this.downloadModel = downloadModel;
      this.nameEditText = nameEditText;
      this.activity = activity;
   }

   @Override
   public Unit invoke() {
      this.addDownload();
      return Unit.INSTANCE;
   }

   /**
    * The result is a side effect only: a started download and, on success, a switch to the
    * downloading page.
    */
   public final void addDownload() {
      Editable urlText = this.urlEditText.element.getText();
      String orig = null;
      if (urlText != null) {
         orig = urlText.toString();
      }

      // A null or empty URL ends the action without any message.
      if (orig != null && orig.length() != 0) {
         String name = "";
         Map headers;
         // Headers stored on the task are reused as they are; the fallback is built only when
         // there is no task or it has none.
         if (this.downloadModel == null || (headers = this.downloadModel.getHeaders()) == null) {
            Pair[] pairs = new Pair[2];
            XWalkCookieManager cookieManager = Dimens.cookieManager();
            String cookie;
            if (cookieManager != null) {
               cookie = cookieManager.getCookie(orig);
            } else {
               cookie = null;
            }
            // A missing cookie or user agent becomes an empty string, so the fallback map always
            // has both keys.
            pairs[0] = TuplesKt.to("Cookie", cookie == null ? "" : cookie);
            BrowserTab tab = TabManager.Companion.getCurrentTab();
            XWalkView webView;
            String userAgent;
            if (tab != null && (webView = tab.getWebView()) != null) {
               userAgent = webView.getUserAgentString();
            } else {
               userAgent = null;
            }
            pairs[1] = TuplesKt.to("User-Agent", userAgent == null ? "" : userAgent);
            headers = MapsKt.mapOf(pairs);
         }

         Editable nameText = this.nameEditText.element.getText();
         if (nameText != null) {
            String typedName = nameText.toString();
            if (typedName != null) {
               name = typedName;
            }
         }

         DownloadTask model = this.downloadModel;
         // Re-downloading an unfinished task: make the url and file name unique
         if (model != null && !model.isFinished() && !Intrinsics.areEqual(this.activity.getLastDownloader(), "system") && Intrinsics.areEqual(this.downloadModel.getUrl(), orig)) {
            int suffix = Math.abs(new Random().nextInt());
            orig = orig + "#" + suffix;
            // The name is changed only when the user kept the task's original title; a typed new
            // name is left alone.
            if (name.length() > 0 && Intrinsics.areEqual(name, this.downloadModel.getTitle())) {
               // With no extension found, the number goes at the end; otherwise it goes before "."
               // plus the extension.
               if (StringUtilsKt.getFileExtensionFromUrl(name).length() == 0) {
                  name = StringUtilsKt.afterLastDot(name) + suffix;
               } else {
                  name = StringUtilsKt.afterLastDot(name) + suffix + "." + StringUtilsKt.getFileExtensionFromUrl(name);
               }
            }
         }

         // An empty name lets the activity derive one from the URL, including any "#" suffix added
         // above.
         String fileName = name.length() == 0 ? this.activity.resolveFileName(orig, null, null) : name;
         // The downloader choice is read from preferences now, as last saved by a tap in the
         // dialog.
         DownloadInfo info = new DownloadInfo(orig, headers, null, null, 0L, fileName, this.activity.getLastDownloader());
         if (this.activity.startDownload(info)) {
            SegmentedControl control = this.activity.segmentedControl;
            if (control == null) {
               // Throws, so the null assignment after it never takes effect.
               Intrinsics.throwUninitializedPropertyAccessException("segmentedControl");
               control = null;
            }

            // The switch to page 0 happens only when startDownload reports success.
            if (control.getCurrentPage() != 0) {
               this.activity.selectPage(0);
            }
         }
      }
   }
}
