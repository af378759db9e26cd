/*
 * Stops a set of image loads when a dialog is cancelled. It shares a cancelled flag, a list of
 * Glide futures, a list of blob requests and a success list with the code that started the loads.
 * On cancel it raises the flag, cancels every future, disposes every blob request, and then passes
 * the results gathered so far to the activity.
 */
package alook.browser;

import android.content.DialogInterface;

import gallery.ImageInfo;

import com.bumptech.glide.request.FutureTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ImageDownloadCancelListener implements DialogInterface.OnCancelListener {
    public final Ref.BooleanRef cancelled;
    
    public final ArrayList targets;
    
    public final ArrayList blobRequests;
    
    public final WebPageImageActivity activity;
    
    public final int position;
    
    public final ArrayList successList;

    public ImageDownloadCancelListener(Ref.BooleanRef cancelled, ArrayList targets, ArrayList blobRequests, WebPageImageActivity activity, int position, ArrayList successList) {
        this.cancelled = cancelled;
        this.targets = targets;
        this.blobRequests = blobRequests;
        this.activity = activity;
        this.position = position;
        this.successList = successList;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Ref.BooleanRef cancelled = this.cancelled;
        ArrayList targets = this.targets;
        ArrayList blobRequests = this.blobRequests;
        WebPageImageActivity activity = this.activity;
        int position = this.position;
        ArrayList successList = this.successList;
        List<ImageInfo> images = WebPageImageActivity.pendingImages;
        Intrinsics.checkNotNullParameter(cancelled, "$cancelled");
        Intrinsics.checkNotNullParameter(targets, "$targets");
        Intrinsics.checkNotNullParameter(blobRequests, "$blobRequests");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(successList, "$successList");
        // The flag is a shared Ref.BooleanRef, so any holder of the same reference sees the
        // cancel; it is set before any load is stopped.
        cancelled.element = true;
        Iterator iterator = targets.iterator();

        while(iterator.hasNext()) {
            FutureTarget target = (FutureTarget) iterator.next();
            // cancel(true) allows interrupting a load that is already running, not only dropping
            // queued ones.
            target.cancel(true);
        }

        iterator = blobRequests.iterator();

        while(iterator.hasNext()) {
            BlobFileRequest request = (BlobFileRequest) iterator.next();
            request.dispose();
        }

        // Results gathered before the cancel are still reported: successList holds whatever was
        // added up to now, and position is the value given at construction.
        activity.showSaveResult(position, successList);
    }
}
