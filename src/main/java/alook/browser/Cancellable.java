/*
 * Click handler that runs one of three actions chosen by kind. Kind 0 calls collectPageImages on a
 * BrowserActivity with a new PhotoListHandler. Kind 1 trims sites and closes a
 * BookmarkEditActivity. Any other kind selects the current tab in a TabTrayFragment held through a
 * weak reference.
 */
package alook.browser;

import alook.browser.bookmarkedit.BookmarkEditActivity;

import android.view.View;

import app.data.Site;
import app.browser.menu.TabTrayFragment;

import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class Cancellable implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public Cancellable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0 -> {
                BrowserActivity this$0 = (BrowserActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.collectPageImages(true, new PhotoListHandler(this$0));
            }
            case 1 -> {
                BookmarkEditActivity this$02 = (BookmarkEditActivity) this.target;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Site site = this$02.site;
                // The site must already be set; if it is null, the click throws
                // UninitializedPropertyAccessException and the activity stays open.
                if (site != null) {
                    Site.SiteOps.trimOldSites(2, 0, site);
                    this$02.finish();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("site");
                throw null;
            }
            default -> {
                // Through the weak reference the listener does not keep the fragment alive; once
                // the fragment is collected, the click does nothing.
                WeakReference<TabTrayFragment> $weakSelf = (WeakReference) this.target;
                int i3 = TabTrayFragment.initialState;
                Intrinsics.checkNotNullParameter($weakSelf, "$weakSelf");
                TabTrayFragment self = $weakSelf.get();
                if (self != null) {
                    self.selectCurrentTab();
                }
            }
        }
    }
}
