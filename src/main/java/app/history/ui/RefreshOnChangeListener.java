package app.history.ui;

import app.data.Site;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import kotlin.jvm.internal.Intrinsics;

/** Re-runs the empty-state check on each change event. */
public final class RefreshOnChangeListener implements RealmChangeListener<RealmResults<Site>> {

    public final HistoryFragment owner;

    public RefreshOnChangeListener(HistoryFragment owner) {
        this.owner = owner;
    }

    /**
     * The payload is cast to RealmResults but otherwise unused. Every change triggers a full
     * empty-state check.
     */
    @Override
    public final void onChange(RealmResults<Site> obj) {
        HistoryFragment this$0 = owner;
        RealmResults results = obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.updateEmptyState();
    }
}
