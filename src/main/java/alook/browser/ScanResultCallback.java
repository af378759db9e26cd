/*
 * Handles one batch of image-scan results from the page script. A result counts only if its scan
 * is still the activity's current scan; otherwise it is dropped. If the tab is no longer current,
 * its URL differs from the scanned one, or the JSON cannot be parsed, the scan is finished.
 * Otherwise the batch is parsed into the scan.
 */
package alook.browser;

import android.webkit.ValueCallback;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import tabs.BrowserTab;
import tabs.TabManager;

public final class ScanResultCallback implements ValueCallback {
  public final BrowserActivity activity;
  public final ImageListParser scan;
  public final BrowserTab tab;

  public ScanResultCallback(BrowserActivity browserActivity, ImageListParser imageListParser, BrowserTab browserTab) {
    this.activity = browserActivity;
    this.scan = imageListParser;
    this.tab = browserTab;
  }

  @Override
  public void onReceiveValue(Object obj) {
    BrowserActivity activity = this.activity;
    ImageListParser scan = this.scan;
    BrowserTab tab = this.tab;
    String result = (String) obj;
    if (activity.currentScan == scan) {
      // Comparing the tab's URL with the scan's URL catches the same tab having moved to a page
      // other than the scanned one.
      if (TabManager.currentTab() == tab && Intrinsics.areEqual(tab.url, scan.url)) {
        JSONObject object = JsonOrNull.parseObject(result);
        if (object == null) {
          activity.finishScan(scan);
        } else {
          scan.parse(object, true);
          // The scan ends once it is complete or holds at least limit images. Otherwise loading
          // is shown again while more results arrive.
          if (scan.complete || scan.images.size() >= scan.limit) {
            activity.finishScan(scan);
          } else {
            AppUtils.showLoading(activity, null, null, 3);
          }
        }
      } else {
        activity.finishScan(scan);
      }
    }
  }
}
