/*
 * Handles the return from a launched activity by checking all-files access again. Only if that
 * access is now held does it continue the image-save flow, using the save-images request code.
 */
package alook.browser;

import android.os.Build;
import android.os.Environment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.Intrinsics;

public final class ManageStorageResultCallback implements ActivityResultCallback<ActivityResult> {

    public ManageStorageResultCallback(WebPageImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult it) {
        WebPageImageActivity activity2 = this.activity;
        Intrinsics.checkNotNullParameter(activity2, "this$0");

        // The result's contents are ignored. Below Android 11 (API R) nothing happens, because
        // isExternalStorageManager exists only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            activity2.onPermissionGranted(R.id.web_page_save_images_request_code);
        }
    }

    public final WebPageImageActivity activity;

}
