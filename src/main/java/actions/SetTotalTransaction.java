package actions;

import app.data.DownloadTask;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * total.element is read when b runs, not at construction, so the holder's value at that moment is
 * stored.
 */
public final class SetTotalTransaction implements Realm.Transaction {

    public final DownloadTask model;

    public final Ref.LongRef total;

    public SetTotalTransaction(DownloadTask downloadTask, Ref.LongRef intRef) {
        model = downloadTask;
        total = intRef;
    }

    @Override
    public final void execute(Realm realm) {
        DownloadTask $model = model;
        Ref.LongRef $total = total;
        int i = DownloadListFragment.defaultState;
        Intrinsics.checkNotNullParameter($model, "$model");
        Intrinsics.checkNotNullParameter($total, "$total");
        $model.setTotal($total.element);
    }
}
