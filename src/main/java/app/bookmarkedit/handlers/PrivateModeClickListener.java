/*
 * Handles two click actions picked by type. Type 0 moves the edited site between site types 1 and
 * 2 through trimOldSites and closes the editor. Any other type toggles global private browsing
 * from the tab tray: it flips the static PrivateMode flag, stores it, updates the button, makes
 * sure a tab is selected and refreshes the tray. The target must be a BookmarkEditActivity for
 * type 0 and a WeakReference to a TabTrayFragment otherwise.
 */
package app.bookmarkedit.handlers;

import alook.browser.AppUtils;
import alook.browser.Dimens;
import alook.browser.bookmarkedit.BookmarkEditActivity;

import android.os.Handler;
import android.view.View;

import app.browser.menu.TabTrayFragment;
import app.browser.menu.TaskRunnable;
import app.data.Site;
import tabs.PrivateMode;
import tabs.TabManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import J.N;
import kotlin.jvm.internal.Intrinsics;

public final class PrivateModeClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public PrivateModeClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    // Switch the site between the two site types, then close the editor
                    BookmarkEditActivity activity = (BookmarkEditActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Site site = activity.site;
                    if (site == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    // A site of type 1 is passed with 2, and any other type, including 2, is
                    // passed with 1, so repeated clicks alternate between the two.
                    if ((site.getType() == 1 ? 1 : 0) != 0) {
                        Site site2 = activity.site;
                        if (site2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("site");
                            throw null;
                        }
                        Site.SiteOps.trimOldSites(2, 0, site2);
                        activity.finish();
                    } else {
                        Site site2 = activity.site;
                        if (site2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("site");
                            throw null;
                        }
                        Site.SiteOps.trimOldSites(1, 0, site2);
                        activity.finish();
                    }
                    return;
                }
            default:
                {
                    // The fragment is held weakly; if it has already been collected, get() returns
                    // null and the click changes nothing, including the private mode flag.
                    Reference weakSelf = (WeakReference) target;
                    int i = TabTrayFragment.initialState;
                    Intrinsics.checkNotNullParameter(weakSelf, "$weakSelf");
                    TabTrayFragment fragment = (TabTrayFragment) weakSelf.get();
                    if (fragment != null) {
                        // The flag is flipped and then saved under "isPrivateMode", so the stored
                        // value always matches the in-memory one after a click.
                        boolean isPrivate = !PrivateMode.isPrivate;
                        PrivateMode.isPrivate = isPrivate;
                        AppUtils.putBoolean2("isPrivateMode", isPrivate);
                        // N._V_Z gets the new value only when Dimens.appController has been set;
                        // otherwise only the Java side and stored setting change.
                        if (Dimens.appController != null) {
                            N._V_Z(2, isPrivate);
                        }
                        // The button is late-initialised; clicking before it is set throws
                        // UninitializedPropertyAccessException naming "privateBtn".
                        View privateModeButton = fragment.privateModeButton;
                        if (privateModeButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("privateBtn");
                            throw null;
                        }
                        privateModeButton.setSelected(PrivateMode.isPrivate);
                        // Leaving private mode with no visible tabs opens a new tab first, so
                        // selectFallbackTab runs with at least one visible tab.
                        if (!PrivateMode.isPrivate && TabManager.getVisibleTabs().isEmpty()) {
                            TabManager.openNewTab();
                        }
                        TabManager tabManager = TabManager.INSTANCE;
                        TabManager.selectFallbackTab();
                        fragment.refreshTabs();
                        // new Handler() uses the current thread's looper, so TaskRunnable(0,
                        // fragment) runs after this click handler has returned.
                        new Handler().post(new TaskRunnable(0, fragment));
                    }
                    return;
                }
        }
    }
}
