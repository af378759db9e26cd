package actions;

import app.data.DownloadTask;

/**
 * total.a is read when b runs, not at construction, so the holder's value at that moment is
 * stored.
 */
public final class SetTotalTransaction implements io.realm.u_2.a_2 {

    public final DownloadTask model;

    public final x9.m_2 total;

    public SetTotalTransaction(DownloadTask downloadTask, x9.m_2 intRef) {
        model = downloadTask;
        total = intRef;
    }

    @Override
    public final void b(io.realm.u_2 realm) {
        DownloadTask $model = model;
        x9.m_2 $total = total;
        int i = DownloadListFragment.defaultState;
        x9.g_2.e($model, "$model");
        x9.g_2.e($total, "$total");
        $model.setTotal($total.a);
    }
}
