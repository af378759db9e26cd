/*
 * Realm transaction that writes one download task; insertOrUpdate adds it when its primary key is
 * new or overwrites the stored copy, and model must hold a DownloadTask or the cast fails.
 */
package app.userscript;

import io.realm.Realm;

import app.data.DownloadTask;
import kotlin.jvm.internal.Intrinsics;

public final class ModelSaveTransaction implements Realm.Transaction {

    public final Object model;

    public ModelSaveTransaction(Object model) {
        this.model = model;
    }

    @Override
    public final void execute(Realm realm) {
        DownloadTask model = (DownloadTask) this.model;
        Intrinsics.checkNotNullParameter(model, "$model");
        realm.insertOrUpdate(model);
    }

}
