/*
 * Click listener with two uses picked by type. In type 0, target is the File and extra is the list
 * fragment: directories are opened, and other files show the file menu anchored at the clicked
 * view. Any other type passes the script and fragment to UserScriptFragment.checkScriptUpdate.
 */
package alook.browser.filelist;

import android.view.View;

import app.data.PageGroup;
import app.settings.actions.UserScriptFragment;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class FileItemClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final Object extra;

    public FileItemClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {

            case 0:
                File file = (File) this.target;
                FileListFragment fragment = (FileListFragment) this.extra;
                Intrinsics.checkNotNullParameter(file, "$file");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // isDirectory is false for a path that no longer exists, so a deleted folder falls
                // through to the menu branch.
                if (file.isDirectory()) {
                    fragment.openFile(file);
                } else {
                    // The clicked view becomes the menu anchor, so a null view fails here before
                    // showFileMenu runs.
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    fragment.showFileMenu(file, view);
                }
                break;
            default:
                UserScriptFragment scriptFragment = (UserScriptFragment) this.target;
                PageGroup script = (PageGroup) this.extra;
                Intrinsics.checkNotNullParameter(scriptFragment, "this$0");
                Intrinsics.checkNotNullParameter(script, "$script");
                UserScriptFragment.checkScriptUpdate(script, scriptFragment);
                return;
        }
    }
}
