/*
 * Handles a view click by running one of four actions picked by the type code, with the stored
 * listener object cast to the matching class. Type 0 runs the browser's back handling, type 1
 * toggles bookmark edit mode, type 2 opens the site-config input with a null argument, and any
 * other type calls onResult(null) on a field of the listener object.
 */
package alook.browser;

import alook.browser.historyandbookmark.BookmarkListFragment;

import android.view.View;

import org.chromium.components.embedder_support.delegate.d_2;

import app.settings.actions.SiteConfigListFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ContextMenuClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener listener;

    /**
     * Parameter order is listener first, then type, the reverse of BrowserActionClickListener and
     * BrowserCancelListener.
     */
    public ContextMenuClickListener(View.OnCreateContextMenuListener listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                final BrowserActivity activity = (BrowserActivity) listener;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.handleBack();
                break;
            }
            case 1: {
                final BookmarkListFragment fragment = (BookmarkListFragment) listener;
                int scrollPosition = BookmarkListFragment.rootScrollPosition;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.toggleEditMode();
                break;
            }
            case 2: {
                SiteConfigListFragment fragment = (SiteConfigListFragment) listener;
                Intrinsics.checkNotNullParameter(fragment, "$fragment");
                // Null is passed, so no existing entry is handed to the input.
                fragment.showSiteConfigInput(null);
                break;
            }
            default: {
                d_2 delegate = (d_2) listener;
                delegate.b.onResult(null);
            }
        }
    }
}
