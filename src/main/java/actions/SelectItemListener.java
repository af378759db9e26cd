/*
 * Toggles a row's selection when it is tapped. The position is added to or removed from the
 * fragment's shared selectedPositions, the holder's check mark is set from the resulting
 * membership, and the fragment then refreshes its action buttons.
 */
package actions;

import app.ui.ShortcutViewHolder;

import android.view.View;

public final class SelectItemListener implements View.OnClickListener {
    public final DownloadsFragment owner;
    /**
     * The position is fixed when the listener is created, so the toggle always applies to that
     * stored index.
     */
    public final int position;
    public final ShortcutViewHolder holder;

    public SelectItemListener(DownloadsFragment downloadsFragment, int position, ShortcutViewHolder shortcutViewHolder) {
        this.owner = downloadsFragment;
        this.position = position;
        this.holder = shortcutViewHolder;
    }

    @Override
    public final void onClick(View view) {
        DownloadsFragment downloadsFragment = this.owner;
        int position = this.position;
        ShortcutViewHolder shortcutViewHolder = this.holder;
        if (downloadsFragment.selectedPositions.contains(Integer.valueOf(position))) {
            downloadsFragment.selectedPositions.remove(Integer.valueOf(position));
        } else {
            downloadsFragment.selectedPositions.add(Integer.valueOf(position));
        }
        shortcutViewHolder.setChecked(downloadsFragment.selectedPositions.contains(Integer.valueOf(position)));
        downloadsFragment.updateActionButtons();
    }
}
