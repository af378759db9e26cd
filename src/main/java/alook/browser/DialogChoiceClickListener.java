/*
 * Handles a choice made in a dialog by type code. Type 0 reads the number at the clicked index
 * from a list, applies it as the image filter and then dismisses the dialog. Any other type passes
 * a permission request entry to promptPermissions with true.
 */
package alook.browser;

import android.content.DialogInterface;

import gallery.ImageInfo;

import java.util.List;

import app.notifications.WebsitePermissionManager;
import kotlin.jvm.internal.Intrinsics;

public final class DialogChoiceClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object owner;
    /**
     * Despite its name, holds a list of numbers for type 0 and a permission request entry for
     * every other type.
     */
    public final Object sizes;

    public DialogChoiceClickListener(int type, Object owner, Object sizes) {
        this.type = type;
        this.owner = owner;
        this.sizes = sizes;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        switch (type) {
            case 0: {
                WebPageImageActivity activity = (WebPageImageActivity) owner;
                final List sizes = (List) this.sizes;
                List<ImageInfo> images = WebPageImageActivity.pendingImages;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(sizes, "$sizes");
                // index is the clicked item's position, so the list must line up with the dialog's
                // items: with sizes [0, 200, 500] and the second item clicked, applyFilter(200)
                // runs. An index past the list end throws.
                activity.applyFilter(((Number) sizes.get(index)).intValue());
                dialogInterface.dismiss();
                break;
            }
            default: {
                WebsitePermissionManager manager = (WebsitePermissionManager) owner;
                WebsitePermissionManager.PermissionRequest entry = (WebsitePermissionManager.PermissionRequest) sizes;
                Intrinsics.checkNotNullParameter(manager, "this$0");
                Intrinsics.checkNotNullExpressionValue(entry, "entry");
                manager.promptPermissions(entry, true);
                break;
            }
        }
    }
}
