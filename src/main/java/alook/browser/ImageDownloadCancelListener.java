package alook.browser;

import android.content.DialogInterface;

import gallery.ImageItem;

import j3.d_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.guard.g_2;
import app.guard.j_2;

/**
 * Cancelling the save dialog stops every outstanding target and blob request, then reports
 * whatever finished before the cancel.
 */
public final class ImageDownloadCancelListener implements DialogInterface.OnCancelListener {
    public final j_2 cancelled;
    
    public final ArrayList targets;
    
    public final ArrayList blobRequests;
    
    public final WebPageImageActivity activity;
    
    public final int position;
    
    public final ArrayList successList;

    public ImageDownloadCancelListener(j_2 cancelled, ArrayList targets, ArrayList blobRequests, WebPageImageActivity activity, int position, ArrayList successList) {
        this.cancelled = cancelled;
        this.targets = targets;
        this.blobRequests = blobRequests;
        this.activity = activity;
        this.position = position;
        this.successList = successList;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        j_2 cancelled = this.cancelled;
        ArrayList targets = this.targets;
        ArrayList blobRequests = this.blobRequests;
        WebPageImageActivity activity = this.activity;
        int position = this.position;
        ArrayList successList = this.successList;
        List<ImageItem> images = WebPageImageActivity.pendingImages;
        g_2.e(cancelled, "$cancelled");
        g_2.e(targets, "$targets");
        g_2.e(blobRequests, "$blobRequests");
        g_2.e(activity, "this$0");
        g_2.e(successList, "$successList");
        // The shared flag is set before anything is torn down, so it already reads true while
        // targets and requests are being cancelled.
        cancelled.a = true;
        Iterator iterator = targets.iterator();

        while(iterator.hasNext()) {
            d_2 target = (d_2) iterator.next();
            target.cancel(true);
        }

        // Each blob request is disposed as well, not only the targets.
        iterator = blobRequests.iterator();

        while(iterator.hasNext()) {
            BlobFileRequest request = (BlobFileRequest) iterator.next();
            request.dispose();
        }

        // Partial results already collected in successList are still reported.
        activity.showSaveResult(position, successList);
    }
}
