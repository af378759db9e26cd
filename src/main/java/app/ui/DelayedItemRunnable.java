/*
 * Runnable posted by the delayed dismiss listener. When it runs, it takes the listener stored at
 * its position in the owner's list and invokes it with that same position.
 */
package app.ui;

public final class DelayedItemRunnable implements Runnable {
    public final BottomSheetMenu owner;
    public final int position;

    @Override
    public final void run() {
        BottomSheetMenu owner = this.owner;
        int position = this.position;
        owner.listeners.get(position).invoke(position);
    }

    public DelayedItemRunnable(BottomSheetMenu owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
