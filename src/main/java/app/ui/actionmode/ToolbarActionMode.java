/*
 * Action mode drawn inside an ActionBarContextView, which holds its titles, subtitle and custom
 * view. The mode owns a MenuBuilder whose item clicks and mode changes come back here and are
 * passed on to the client callback. The callback fills the menu in invalidate, and finish notifies
 * it only once.
 */
package app.ui.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends ActionModeBase implements MenuBuilder.Callback {
    public Context context;
    public ActionBarContextView contextView;
    public ActionModeCallback callback;
    public MenuBuilder menu;
    /**
     * Guards finish so that onFinished runs at most once, however many times finish is called.
     */
    public boolean finished;
    /**
     * Held weakly, so the mode does not keep a removed custom view alive; null when no view was
     * set.
     */
    public WeakReference<View> customViewRef;

    public ToolbarActionMode(Context context2, ActionBarContextView actionBarContextView, ActionModeCallback actionModeCallback) {
        this.context = context2;
        this.contextView = actionBarContextView;
        this.callback = actionModeCallback;
        MenuBuilder menuBuilder = new MenuBuilder(actionBarContextView.getContext());
        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so items appear on the bar when there is room.
        menuBuilder.setDefaultShowAsAction(1);
        this.menu = menuBuilder;
        // Registering this object routes item selection and mode changes to the two methods below.
        menuBuilder.setCallback(this);
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuBuilder) {
        // The menu is rebuilt first, so the overflow opened next shows the new items.
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override
    public final void finish() {
        if (!this.finished) {
            this.finished = true;
            // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, which is sent before the
            // callback learns the mode has ended.
            this.contextView.sendAccessibilityEvent(32);
            this.callback.onFinished(this);
        }
    }

    @Override
    public final View getCustomView() {
        WeakReference<View> weakReference = this.customViewRef;
        if (weakReference != null) {
            // Returns null when no view was set or the view has since been garbage collected.
            return weakReference.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Each call makes a new inflater from the context view's context rather than from the
        // stored one.
        return new androidx.appcompat.view.SupportMenuInflater(this.contextView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        // Rebuilds by clearing the existing menu and calling onCreateActionMode again on it.
        this.menu.clear();
        this.callback.onCreateActionMode(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    @Override
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Only a weak reference is kept, and passing null clears it.
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setSubtitleRes(int i) {
        // The resource is resolved with the stored context, not with the context view's.
        setSubtitle(this.context.getString(i));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override
    public final void setTitleOptional(boolean z) {
        this.titleOptional = z;
        this.contextView.setTitleOptional(z);
    }

    @Override
    public final void setTitleRes(int i) {
        setTitle(this.context.getString(i));
    }
}
