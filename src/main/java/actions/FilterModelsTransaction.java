package actions;

import app.data.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * In b, deletes the listed tasks that qualify. In a, the argument is only touched by getClass.
 */
public final class FilterModelsTransaction implements io.realm.u_2.a_2, u5.q_2.a_2 {

    public final Object models;

    public final Object failed;

    public final Object owner;

    public FilterModelsTransaction(Object obj, Object obj2, Object obj3) {
        models = obj;
        failed = obj2;
        owner = obj3;
    }

    @Override
    public final void b(io.realm.u_2 realm) {
        List $models = (List) models;
        Set $failed = (Set) failed;
        DownloadsFragment this$0 = (DownloadsFragment) owner;
        int i = DownloadsFragment.DEFAULT_MODE;
        x9.g_2.e($models, "$models");
        x9.g_2.e($failed, "$failed");
        x9.g_2.e(this$0, "this$0");
        // Delete the models that are still valid and did not fail
        ArrayList<DownloadTask> toDelete = new ArrayList<>();
        for (Object next : $models) {
            DownloadTask model = (DownloadTask) next;
            // A model must pass I1 and be an io.realm.internal.n_2. Any task whose taskKey is in
            // failed is kept.
            if (io.realm.d0_2.I1(model) && model instanceof io.realm.internal.n_2 && !o9.n_2.s($failed, DownloadsFragment.taskKey(model))) {
                toDelete.add(model);
            }
        }
        for (DownloadTask model : toDelete) {
            model.G1();
        }
    }

    /**
     * getClass throws a NullPointerException when the argument is null.
     */
    @Override
    public final void a(Object obj) {
        ((a4.b_2) obj).getClass();
    }
}
