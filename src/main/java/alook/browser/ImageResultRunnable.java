/*
 * Finishes an image save or share run. It resets the activity's busy state, then reports the
 * outcome according to the request code. successList holds pairs of a file and a string. Saving
 * uses only the count and the first file. Sharing turns each file into a content URI, and when a
 * single file is shared it uses the pair's string as its MIME type. It updates views and starts
 * activities, so it has to run on the UI thread.
 */
package alook.browser;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import gallery.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import app.ui.DialogsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImageResultRunnable implements Runnable {
    public final WebPageImageActivity activity;
    
    public final int requestCode;
    
    public final List successList;

    public ImageResultRunnable(WebPageImageActivity activity, int requestCode, ArrayList successList) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.successList = successList;
    }

    @Override
    public final void run() {
        WebPageImageActivity activity = this.activity;
        int requestCode = this.requestCode;
        List successList = this.successList;
        List<ImageInfo> images = WebPageImageActivity.pendingImages;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(successList, "$successList");
        // saving is cleared before the button check. If filterImageBtn is null, the flag stays
        // cleared but the button, the progress display and the UI are left untouched, and the
        // method throws.
        activity.saving = false;
        TextView filterButton = activity.filterImageBtn;
        if (filterButton != null) {
            filterButton.setEnabled(true);
            ViewUtils.dismissProgress(activity, ViewUtils.progressHud);
            activity.updateUi();
            Intent chooser = null;
            // A request code that matches neither case gets only the UI reset above.
            switch(requestCode) {
                case R.id.web_page_save_images_request_code:
                    // A count of 0 shows an error. With a count of 1 the dialog points at that
                    // file; with a count of 3 it points at the first file's parent folder, so the
                    // folder comes from the first entry alone.
                    int count = successList.size();
                    if (count <= 0) {
                        ViewUtils.showErrorResId(activity, R.string.save_failed);
                    } else {
                        Pair first = (Pair) CollectionsKt.first(successList);
                        File firstFile = (File) first.getFirst();
                        File savedLocation = firstFile;
                        // Several files: point at their folder instead
                        if (count != 1) {
                            savedLocation = firstFile.getParentFile();
                        }

                        String message = activity.getString(R.string._d_image_saved);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string._d_image_saved)");
                        // The localized string is formatted with the count as its only argument.
                        message = String.format(message, Arrays.copyOf(new Object[]{count}, 1));
                        Intrinsics.checkNotNullExpressionValue(message, "format(format, *args)");
                        String webTitle = activity.webTitle;
                        // webTitle must be set by now; it is passed as the dialog's second text,
                        // and null throws instead of showing the result.
                        if (webTitle != null) {
                            DialogsKt.showTextDialog(activity, message, webTitle, new ShowImageActionsAlert(activity, savedLocation));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("webTitle");
                            throw null;
                        }
                    }
                    break;
                case R.id.web_page_share_images_request_code:
                    if (successList.isEmpty()) {
                        ViewUtils.showErrorResId(activity, R.string.get_image_failed);
                    } else if (successList.size() == 1) {
                        activity.shareFileWithMimeType((File) ((Pair) successList.get(0)).getFirst(), (String) ((Pair) successList.get(0)).getSecond());
                    } else {
                        // collectionSizeOrDefault only presizes the list to successList's size; 10
                        // applies to non-collections.
                        ArrayList uris = new ArrayList(CollectionsKt.collectionSizeOrDefault(successList, 10));
                        Iterator iterator = successList.iterator();

                        while(iterator.hasNext()) {
                            Pair pair = (Pair) iterator.next();
                            // Each File becomes a content URI through FileProvider, which needs
                            // the authority from AppUtils to match a configured provider that
                            // covers the file's path.
                            uris.add(FileProvider.getUriForFile(activity, AppUtils.getFileProviderAuthority(), (File) pair.getFirst()));
                        }

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND_MULTIPLE");
                        // 3 is FLAG_GRANT_READ_URI_PERMISSION (1) |
                        // FLAG_GRANT_WRITE_URI_PERMISSION (2), letting the receiving app open the
                        // URIs.
                        intent.addFlags(3);
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                        intent.setType("image/*");
                        chooser = Intent.createChooser(intent, activity.getString(R.string.share_image));
                        activity.startActivity(chooser);
                    }
            }

        } else {
            Intrinsics.throwUninitializedPropertyAccessException("filterImageBtn");
            throw null;
        }
    }
}
