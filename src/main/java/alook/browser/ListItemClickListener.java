/*
 * A click handler shared by two activities, chosen by kind. Kind 0, on the web page image screen,
 * opens a single-choice dialog of minimum image sizes unless select mode is on. Any other kind
 * flips the stored show-free-space flag on the download pages screen and starts a storage info
 * task through the async executor.
 */
package alook.browser;

import alook.browser.files.DownloadPagesActivity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import actions.StorageInfoTask;
import java.util.Arrays;
import app.action.AsyncExecutor;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListItemClickListener implements View.OnClickListener {
  public final BaseBrowserActivity owner;

  public final int kind;

  public ListItemClickListener(BaseBrowserActivity baseBrowserActivity, int i) {
    this.kind = i;
    this.owner = baseBrowserActivity;
  }

  @Override
  public final void onClick(View view) {
    int i = this.kind;
    BaseBrowserActivity baseBrowserActivity = this.owner;
    switch (i) {
      case 0: {
        WebPageImageActivity activity = (WebPageImageActivity) baseBrowserActivity;
        if (!activity.selectMode) {
          // One list drives both the labels and the checked row. Size 0 shows as the "all" string;
          // any other size shows as ">" followed by the size, so 150 becomes ">150".
          List sizes = Arrays.asList(new Integer[]{0, 50, 100, 150, 200, 250, 350, 450, 500});
          ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sizes, 10));
          Iterator iterator = sizes.iterator();
          while (iterator.hasNext()) {
            int size = ((Number) iterator.next()).intValue();
            labels.add(size == 0 ? activity.getString(R.string.all) : ">" + size);
          }
          AlertDialog.Builder builder = DarkTheme.alertBuilder(activity, true);
          CharSequence[] items = (CharSequence[]) labels.toArray(new String[0]);
          // indexOf gives -1 when the current minimum is not in the list, and then no row is
          // checked.
          int checkedItem = sizes.indexOf(activity.getMinImageSize());
          DialogChoiceClickListener listener = new DialogChoiceClickListener(0, activity, sizes);
          builder.setSingleChoiceItems(items, checkedItem, listener);
          builder.setNegativeButton(R.string.cancel, null);
          builder.show();
        }
        return;
      }
      default: {
        DownloadPagesActivity activity = (DownloadPagesActivity) baseBrowserActivity;
        // The flag defaults to false when unset, so the first tap stores true.
        AppGlobals.putBoolean("showFreeSpace", !AppGlobals.prefs().getBoolean("showFreeSpace", false));
        AsyncExecutor.execute(activity, new StorageInfoTask(activity));
        return;
      }
    }
  }
}
