/*
 * Abstract contract for a contextual action mode whose subclasses tie the title, subtitle, custom
 * view and menu to a real view. A nested callback interface lets the client build, prepare and
 * handle the menu, and learn when the mode ends.
 */
package app.ui.actionmode;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

public abstract class ActionModeBase {
    /**
     * A free slot for caller data that this class itself never reads.
     */
    public Object tag;
    /**
     * Backing field that subclasses may set alongside their title-optional state.
     */
    public boolean titleOptional;

    public interface ActionModeCallback {
        boolean onActionItemClicked(ActionModeBase actionModeBase, MenuItem menuItem);

        boolean onCreateActionMode(ActionModeBase actionModeBase, MenuBuilder menuBuilder);

        void onFinished(ActionModeBase actionModeBase);

        boolean onPrepareActionMode(ActionModeBase actionModeBase, MenuBuilder menuBuilder);
    }

    public abstract void finish();

    public abstract View getCustomView();

    public abstract MenuBuilder getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence charSequence);

    public abstract void setSubtitleRes(int i);

    public abstract void setTitle(CharSequence charSequence);

    public abstract void setTitleOptional(boolean z);

    public abstract void setTitleRes(int i);
}
