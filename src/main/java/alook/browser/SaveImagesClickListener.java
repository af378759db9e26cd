/*
 * Click listener for two buttons chosen by kind. Kind 0 starts batch image saving from
 * WebPageImageActivity, and any other kind reports the selection "system" through the Function1
 * held in obj.
 */
package alook.browser;

import alook.browser.files.DownloadPagesActivity;

import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.ui.DialogsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SaveImagesClickListener implements View.OnClickListener {

    public SaveImagesClickListener(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0:
                WebPageImageActivity that = (WebPageImageActivity) obj;
                Intrinsics.checkNotNullParameter(that, "this$0");
                    // Below Android 11 the ordinary storage permission is requested. From Android
                    // 11 on, all-files access that is already granted goes straight on, and
                    // otherwise a hint dialog appears whose action is AllFilesAccessAlert. Both
                    // direct routes use the same request code that ManageStorageResultCallback
                    // passes.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        that.requestStoragePermission(R.id.web_page_save_images_request_code);
                    } else if (Environment.isExternalStorageManager()) {
                        that.onPermissionGranted(R.id.web_page_save_images_request_code);
                    } else {
                        DialogsKt.showDialog(that, R.string.batch_save_images_permission_hint, null, new AllFilesAccessAlert(that));
                    }
                break;
            default:
                Function1<? super String, Unit> function1 = (Function1<? super String, Unit>) obj;
                    Intrinsics.checkNotNullParameter(function1, "$updateSelectedBlock");
                    function1.invoke("system");
                break;
        }
    }

    public final int kind;

    public final Object obj;

}
