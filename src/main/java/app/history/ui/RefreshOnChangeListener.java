package app.history.ui;

/** Re-runs the empty-state check on each change event. */
public final class RefreshOnChangeListener implements io.realm.x_2 {

    public final HistoryFragment owner;

    public RefreshOnChangeListener(HistoryFragment owner) {
        this.owner = owner;
    }

    /**
     * The payload is cast to io.realm.g0_2 but otherwise unused. Every change triggers a full
     * empty-state check.
     */
    @Override
    public final void a(Object obj) {
        HistoryFragment this$0 = owner;
        io.realm.g0_2 results = (io.realm.g0_2) obj;
        final int defaultFlag = HistoryFragment.DEFAULT_FLAG;
        x9.g_2.e(this$0, "this$0");
        this$0.updateEmptyState();
    }
}
