package alook.browser;

import android.view.View;

public final class DownloaderClickListener implements View.OnClickListener {
    public final w9.l_2 updateSelectedBlock;
    public final String[] downloaders;

    public DownloaderClickListener(SelectDownloaderCallback updateSelectedBlock, String[] downloaders) {
        this.updateSelectedBlock = updateSelectedBlock;
        this.downloaders = downloaders;
    }

    @Override
    public final void onClick(View ignore) {
        w9.l_2 updateSelectedBlock = this.updateSelectedBlock;
        String[] downloaders = this.downloaders;
        int requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(updateSelectedBlock, "$updateSelectedBlock");
        x9.g_2.e(downloaders, "$downloader");
        // Element 3 is the same field that DownloadConfirmClickListener matches against
        // lastDownloader. An array shorter than four throws ArrayIndexOutOfBoundsException.
        updateSelectedBlock.a(downloaders[3]);
    }
}
