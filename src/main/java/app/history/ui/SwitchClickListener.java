/*
 * Runs one of three actions chosen by kind: it finishes a bookmark and history activity, runs a
 * Kotlin Function0 block, or asks the gallery's host activity for storage permission.
 */
package app.history.ui;

import alook.browser.BaseBrowserActivity;
import alook.browser.R;
import alook.browser.historyandbookmark.BookmarkAndHistoryActivity;
import gallery.GalleryView;

import android.view.View;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Simple single-switch click; {@code kind} picks which action runs. */
public final class SwitchClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public SwitchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind must match the type of target: 0 expects a BookmarkAndHistoryActivity, 1 a Function0,
        // and any other value a GalleryView. A mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                BookmarkAndHistoryActivity activity = (BookmarkAndHistoryActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                break;
            case 1:
                Function0 block = (Function0) target;
                Intrinsics.checkNotNullParameter(block, "$block");
                // The block's return value is discarded.
                block.invoke();
                break;
            default:
                GalleryView galleryView = (GalleryView) target;
                Intrinsics.checkNotNullParameter(galleryView, "this$0");
                // The request passes the gallery save request code and is skipped when
                // hostActivity is null.
                BaseBrowserActivity host = galleryView.hostActivity;
                if (host != null) {
                    host.requestStoragePermission(R.id.gallery_view_save_current_request_code);
                }
                break;
        }
    }
}
