package alook.browser;

import alook.browser.files.DownloadPagesActivity;

import android.view.View;
import android.widget.TextView;

import app.playback.SubtitleListView;

import gallery.ImageItem;

import java.util.List;

public final class SelectionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SelectionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind picks the target type: 0 a w9.l_2 block, 1 WebPageImageActivity, 2
        // DownloadPagesActivity, otherwise SubtitleListView. A mismatched target throws
        // ClassCastException.
        switch (kind) {
            case 0:
                {
                    w9.l_2 updateSelectedBlock = (w9.l_2) target;
                    int requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE;
                    w9.l_2 updateSelectedBlock1 = updateSelectedBlock;
                    x9.g_2.e(updateSelectedBlock1, "$updateSelectedBlock");
                    // The block receives the fixed name "system".
                    updateSelectedBlock1.a("system");
                }
                break;
            case 1:
                {
                    WebPageImageActivity activity = (WebPageImageActivity) target;
                    List<ImageItem> images = WebPageImageActivity.pendingImages;
                    WebPageImageActivity activity1 = activity;
                    x9.g_2.e(activity1, "this$0");
                    // Toggles: a tap while selecting leaves select mode and changes nothing else.
                    if (activity1.selectMode) {
                        activity1.exitSelectMode();
                        return;
                    }
                    activity1.selectMode = true;
                    TextView selectCancelBtn = activity1.selectCancelBtn;
                    // An unset selectCancelBtn goes to x9.g_2.i and never reaches setText.
                    if (selectCancelBtn == null) {
                        x9.g_2.i("selectCancelBtn");
                        throw null;
                    }
                    selectCancelBtn.setText(R.string.cancel);
                    View toolBar = activity1.toolBar;
                    if (toolBar == null) {
                        x9.g_2.i("toolBar");
                        throw null;
                    }
                    // 0 is View.VISIBLE. The toolbar is shown before updateUi refreshes the rest
                    // of the screen.
                    toolBar.setVisibility(0);
                    activity1.updateUi();
                }
                break;
            case 2:
                {
                    DownloadPagesActivity activity = (DownloadPagesActivity) target;
                    int defaultIndex = DownloadPagesActivity.DEFAULT_INDEX;
                    DownloadPagesActivity activity1 = activity;
                    x9.g_2.e(activity1, "this$0");
                    activity1.showAddDownloadDialog(null);
                }
                break;
            default:
                {
                    // Any kind above 2 lands here, so the target must be a SubtitleListView.
                    SubtitleListView listView = (SubtitleListView) target;
                    int defaultIndex = SubtitleListView.DEFAULT_INDEX;
                    SubtitleListView listView1 = listView;
                    x9.g_2.e(listView1, "this$0");
                    listView1.fadeOut();
                }
                break;
        }
    }
}
