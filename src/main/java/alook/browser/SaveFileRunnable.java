/*
 * Completes an image save, using shared reference holders for the outcome and the target file. It
 * clears the activity's saving flag. A successful save is recorded in Realm as a completed
 * download, and a refresh event is posted. Then, only while the activity is still alive, it hides
 * the progress indicator and shows either a file-saved dialog or a save-failed toast.
 */
package alook.browser;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import actions.RefreshEvent;
import app.data.DownloadTask;
import kotlin.jvm.internal.Ref;
import app.ui.DialogsKt;

public final class SaveFileRunnable implements Runnable {
  public final WeakReference activity;
  public final Ref.BooleanRef saved;
  public final Ref.ObjectRef target;
  public final String sourceUrl;

  public SaveFileRunnable(WeakReference weakReference, Ref.BooleanRef booleanRef, Ref.ObjectRef objectRef, String str) {
    this.activity = weakReference;
    this.saved = booleanRef;
    this.target = objectRef;
    this.sourceUrl = str;
  }

  @Override
  public final void run() {
    Reference activityRef = this.activity;
    Ref.BooleanRef saved = this.saved;
    Ref.ObjectRef target = this.target;
    String sourceUrl = this.sourceUrl;
    // The activity is held weakly, so it may already be gone. The Realm record and refresh event
    // are still written in that case.
    BrowserActivity browserActivity = (BrowserActivity) activityRef.get();
    if (browserActivity != null) {
      browserActivity.savingImage = false;
    }
    if (saved.element) {
      DownloadTask task = new DownloadTask();
      task.setCompleted(true);
      task.setUrl(sourceUrl);
      task.setFile((File) target.element);
      // Whenever saved is true, target.element must be a non-null File, because its length is read
      // here and its path below.
      task.setTotalSize(((File) target.element).length());
      AppGlobals.realm().executeTransaction(new DownloadModelTransaction2(task));
      AppGlobals.eventBus().post(new RefreshEvent());
    }
    // Hiding the progress indicator and showing a dialog or toast are skipped when the activity is
    // finishing or destroyed.
    if (browserActivity != null && !browserActivity.isFinishing() && !browserActivity.isDestroyed()) {
      ViewUtils.dismissProgress(browserActivity, ViewUtils.progressHud);
      if (saved.element) {
        DialogsKt.showFileSaved(browserActivity, ((File) target.element).getAbsolutePath(), browserActivity.getString(R.string.saved), new ViewFileAlert(browserActivity, target));
      } else {
        ViewUtils.toast(browserActivity, R.string.save_failed);
      }
    }
  }
}
