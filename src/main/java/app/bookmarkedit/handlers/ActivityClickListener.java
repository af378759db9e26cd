/*
 * Routes a click to one of three screens, chosen by the integer type given at construction, with
 * target holding the screen to act on. Type 0 closes a color picker, type 1 makes a file browser
 * open the external storage root, and any other type sends a back press to the settings screen.
 * The target must be an instance of the class that type expects, or the cast throws
 * ClassCastException on click.
 */
package app.bookmarkedit.handlers;

import alook.browser.BaseBrowserActivity;
import alook.browser.bookmarkedit.ColorSelectActivity;

import android.view.View;

import actions.FileBrowserFragment;
import actions.FolderSiteManager;
import app.settings.SettingsActivity;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActivityClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
            {
                ColorSelectActivity activity = (ColorSelectActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 1:
            {
                FileBrowserFragment fragment = (FileBrowserFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The root comes from FolderSiteManager on each click, so a change to it is seen
                // on the next tap; the true flag is passed through to openFile unchanged.
                File file = FolderSiteManager.getExternalRoot();
                fragment.openFile(file, true);
                return;
            }
            default:
            {
                SettingsActivity activity = (SettingsActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onBackPressed();
                return;
            }
        }
    }
}
