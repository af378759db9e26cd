package actions;

import app.data.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import io.realm.Realm;
import io.realm.RealmObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * In execute, deletes the listed tasks that qualify. In a, the argument is only touched by getClass.
 */
public final class FilterModelsTransaction implements Realm.Transaction {

    public final Object models;

    public final Object failed;

    public final Object owner;

    public FilterModelsTransaction(Object obj, Object obj2, Object obj3) {
        models = obj;
        failed = obj2;
        owner = obj3;
    }

    @Override
    public final void execute(Realm realm) {
        List $models = (List) models;
        Set $failed = (Set) failed;
        DownloadsFragment this$0 = (DownloadsFragment) owner;
        Intrinsics.checkNotNullParameter($models, "$models");
        Intrinsics.checkNotNullParameter($failed, "$failed");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Delete the models that are still valid and did not fail
        ArrayList<DownloadTask> toDelete = new ArrayList<>();
        for (Object next : $models) {
            DownloadTask model = (DownloadTask) next;
            // A model must pass isValid and be managed. Any task whose content uri is in
            // failed is kept.
            if (RealmObject.isValid(model) && RealmObject.isManaged(model) && !CollectionsKt.contains($failed, DownloadsFragment.toContentUri(model))) {
                toDelete.add(model);
            }
        }
        for (DownloadTask model : toDelete) {
            model.deleteFromRealm();
        }
    }

    /**
     * getClass throws a NullPointerException when the argument is null.
     */
    public final void a(Object obj) {
        obj.getClass();
    }
}
