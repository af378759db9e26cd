/*
 * One click listener shared by four unrelated screens and switched on kind. Kind 0 passes the
 * fixed name "system" to a downloader selection callback. Kind 1 toggles select mode on the web
 * page image grid. Kind 2 opens the add-download dialog with a null argument. Any other kind fades
 * out a subtitle list.
 */
package alook.browser;

import alook.browser.files.DownloadPagesActivity;

import android.view.View;
import android.widget.TextView;

import app.playback.SubtitleListView;

import gallery.ImageInfo;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SelectionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SelectionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind picks the target type: 0 a Function1 block, 1 WebPageImageActivity, 2
        // DownloadPagesActivity, otherwise SubtitleListView. A mismatched target throws
        // ClassCastException.
        switch (kind) {
            case 0:
                {
                    Function1 updateSelectedBlock = (Function1) target;
                    Function1 updateSelectedBlock1 = updateSelectedBlock;
                    Intrinsics.checkNotNullParameter(updateSelectedBlock1, "$updateSelectedBlock");
                    // "system" takes the place of a downloader's index-3 name, which
                    // DownloaderClickListener passes to the same kind of callback.
                    updateSelectedBlock1.invoke("system");
                }
                break;
            case 1:
                {
                    WebPageImageActivity activity = (WebPageImageActivity) target;
                    List<ImageInfo> images = WebPageImageActivity.pendingImages;
                    WebPageImageActivity activity1 = activity;
                    Intrinsics.checkNotNullParameter(activity1, "this$0");
                    // In select mode a click leaves the mode through exitSelectMode and returns.
                    // The button therefore toggles: the first click enters select mode and the
                    // second exits it.
                    if (activity1.selectMode) {
                        activity1.exitSelectMode();
                        return;
                    }
                    // The flag is set first, then the label and toolbar change, and then updateUi
                    // redraws with the new state.
                    activity1.selectMode = true;
                    TextView selectCancelBtn = activity1.selectCancelBtn;
                    // An unset selectCancelBtn goes to Intrinsics.throwUninitializedPropertyAccessException and never reaches setText.
                    if (selectCancelBtn == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("selectCancelBtn");
                        throw null;
                    }
                    // While selecting, the button reads Cancel.
                    selectCancelBtn.setText(R.string.cancel);
                    View toolBar = activity1.toolBar;
                    if (toolBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("toolBar");
                        throw null;
                    }
                    // 0 is View.VISIBLE, so the toolbar appears only once select mode is on.
                    toolBar.setVisibility(0);
                    activity1.updateUi();
                }
                break;
            case 2:
                {
                    DownloadPagesActivity activity = (DownloadPagesActivity) target;
                    DownloadPagesActivity activity1 = activity;
                    Intrinsics.checkNotNullParameter(activity1, "this$0");
                    // Kind 2 does nothing but open the add-download dialog, passing null as its
                    // argument.
                    activity1.showAddDownloadDialog(null);
                }
                break;
            default:
                {
                    SubtitleListView listView = (SubtitleListView) target;
                    SubtitleListView listView1 = listView;
                    Intrinsics.checkNotNullParameter(listView1, "this$0");
                    // The default kind covers every value other than 0, 1 and 2, so a new kind
                    // needs its own case above this branch.
                    listView1.fadeOut();
                }
                break;
        }
    }
}
