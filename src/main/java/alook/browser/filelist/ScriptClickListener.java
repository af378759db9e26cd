package alook.browser.filelist;

import android.view.View;

import app.data.PageGroup;
import app.settings.actions.UserScriptFragment;

import java.io.File;

public final class ScriptClickListener implements View.OnClickListener {

    public final int type;
    public final androidx.fragment.app.o_2 fragment;
    public final Object extra;

    /**
     * Unlike the sibling listeners, type comes last here.
     */
    public ScriptClickListener(androidx.fragment.app.o_2 fragment, Object extra, int type) {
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
                x9.g_2.e(listFragment, "this$0");
                x9.g_2.e(file, "$file");
                // Asks to confirm deleting a one-element collection holding this file.
                listFragment.confirmDelete(q8.a_2.c(new File[]{file}));
                return;
            default:
                final UserScriptFragment scriptFragment = (UserScriptFragment) this.fragment;
                PageGroup script = (PageGroup) this.extra;
                x9.g_2.e(scriptFragment, "this$0");
                x9.g_2.e(script, "$script");
                boolean sortMode = scriptFragment.sortMode;
                // Clicks do nothing while in sort mode.
                if (!sortMode) {
                    UserScriptFragment.showScriptDetails(script, scriptFragment);
                    return;
                }
                return;
        }
    }
}
