/*
 * Click listener for one downloader row. It reports that downloader's identifier, index 3 of its
 * String[] entry, to the selection callback, and it ignores the clicked view.
 */
package alook.browser;

import android.view.View;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DownloaderClickListener implements View.OnClickListener {
    public final Function1 updateSelectedBlock;
    public final String[] downloaders;

    public DownloaderClickListener(SelectDownloaderCallback updateSelectedBlock, String[] downloaders) {
        this.updateSelectedBlock = updateSelectedBlock;
        this.downloaders = downloaders;
    }

    @Override
    public final void onClick(View ignore) {
        Function1 updateSelectedBlock = this.updateSelectedBlock;
        String[] downloaders = this.downloaders;
        Intrinsics.checkNotNullParameter(updateSelectedBlock, "$updateSelectedBlock");
        Intrinsics.checkNotNullParameter(downloaders, "$downloader");
        // Index 3 is the same slot that DownloadConfirmClickListener compares with lastDownloader.
        // An array shorter than 4 throws ArrayIndexOutOfBoundsException.
        updateSelectedBlock.invoke(downloaders[3]);
    }
}
