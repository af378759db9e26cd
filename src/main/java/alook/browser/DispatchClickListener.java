/*
 * Routes a view click to one of four actions chosen by the kind code given at construction. The
 * target must have the type that kind expects, or the cast throws ClassCastException. Kind 0 calls
 * a one-argument function with an empty string, kind 1 finishes a web-page image activity, kind 2
 * finishes a download-pages activity, and any other kind runs a page bar's page-down callback.
 */
package alook.browser;

import alook.browser.files.DownloadPagesActivity;

import android.view.View;

import app.ui.PageUpDownBar;

import gallery.ImageInfo;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public DispatchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Function1 updateSelectedBlock = (Function1) this.target;
                Intrinsics.checkNotNullParameter(updateSelectedBlock, "$updateSelectedBlock");
                // The function always receives an empty string; the code that built this listener
                // decides what that means.
                updateSelectedBlock.invoke("");
                return;
            case 1:
                WebPageImageActivity webPageImageActivity = (WebPageImageActivity) this.target;
                List<ImageInfo> pendingImages = WebPageImageActivity.pendingImages;
                Intrinsics.checkNotNullParameter(webPageImageActivity, "this$0");
                webPageImageActivity.finish();
                return;
            case 2:
                DownloadPagesActivity downloadPagesActivity = (DownloadPagesActivity) this.target;
                Intrinsics.checkNotNullParameter(downloadPagesActivity, "this$0");
                downloadPagesActivity.finish();
                return;
            // Every kind other than 0, 1 and 2 lands here, so an unknown code still runs the
            // page-down callback.
            default:
                PageUpDownBar pageUpDownBar = (PageUpDownBar) this.target;
                Intrinsics.checkNotNullParameter(pageUpDownBar, "this$0");
                pageUpDownBar.getPageDownCallback().invoke();
                return;
        }
    }
}
