/*
 * Click listener with two uses picked by type, which the constructor takes last. Type 0 asks the
 * list fragment to confirm deleting the file. Any other type shows a user script's details, but
 * only when the UserScriptFragment is not in sort mode.
 */
package alook.browser.filelist;

import android.view.View;

import app.data.PageGroup;
import app.settings.actions.UserScriptFragment;

import java.io.File;
import androidx.fragment.app.Fragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ScriptClickListener implements View.OnClickListener {

    public final int type;
    public final Fragment fragment;
    public final Object extra;

    public ScriptClickListener(Fragment fragment, Object extra, int type) {
        this.type = type;
        this.fragment = fragment;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {

            case 0:
                final FileListFragment listFragment = (FileListFragment) this.fragment;
                File file = (File) this.extra;
                Intrinsics.checkNotNullParameter(listFragment, "this$0");
                Intrinsics.checkNotNullParameter(file, "$file");
                // The single file is wrapped in a one-element ArrayList, so a one-file delete goes
                // through the same confirmDelete list path.
                listFragment.confirmDelete(CollectionsKt.arrayListOf(new File[]{file}));
                return;
            default:
                final UserScriptFragment scriptFragment = (UserScriptFragment) this.fragment;
                PageGroup script = (PageGroup) this.extra;
                Intrinsics.checkNotNullParameter(scriptFragment, "this$0");
                Intrinsics.checkNotNullParameter(script, "$script");
                boolean sortMode = scriptFragment.sortMode;
                // In sort mode the click does nothing, so no details are shown.
                if (!sortMode) {
                    UserScriptFragment.showScriptDetails(script, scriptFragment);
                    return;
                }
                return;
        }
    }
}
