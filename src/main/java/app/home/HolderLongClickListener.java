/*
 * Long-press handler for a RecyclerView header row that opens the main activity's context menu,
 * anchored at the row's search button and placed at the raw touch coordinates kept in two shared
 * Ref boxes.
 */
package app.home;

import alook.browser.AppUtils;
import alook.browser.BrowserActivity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class HolderLongClickListener implements View.OnLongClickListener {
    public final RecyclerView.ViewHolder holder;
    /**
     * The Ref holders are read when the long press happens, so they give whatever values were
     * stored last; each element must be a Float or null.
     */
    public final Ref.ObjectRef rawX;
    public final Ref.ObjectRef rawY;

    public HolderLongClickListener(RecyclerView.ViewHolder holder, Ref.ObjectRef rawX, Ref.ObjectRef rawY) {
        this.holder = holder;
        this.rawX = rawX;
        this.rawY = rawY;
    }

    @Override
    public final boolean onLongClick(View view) {
        RecyclerView.ViewHolder holder = this.holder;
        Ref.ObjectRef rawX = this.rawX;
        Ref.ObjectRef rawY = this.rawY;
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(rawX, "$rawX");
        Intrinsics.checkNotNullParameter(rawY, "$rawY");
        BrowserActivity mainActivity = AppUtils.mainActivity;
        if (mainActivity != null) {
            // The holder is cast to HeaderViewHolder, so it must be one; the event is consumed
            // even when no activity exists.
            mainActivity.showContextMenu(((HeaderViewHolder) holder).getSearchButton(), false, (Float) rawX.element, (Float) rawY.element);
        }
        return true;
    }
}
