package app.userscript;

import io.realm.Realm;

import app.data.DownloadTask;
import kotlin.jvm.internal.Intrinsics;

public final class ModelSaveTransaction implements Realm.Transaction, u5.q_2.a_2 {

    public final Object model;

    public ModelSaveTransaction(Object model) {
        this.model = model;
    }

    @Override
    public final void a(Object object) {
        z3.f2_2 info = (z3.f2_2) this.model;
        z3.i2_2.b_2 listener = (z3.i2_2.b_2) object;
        int classInit = z3.n0_2.a0;
        boolean loading = info.g;
        listener.S();
        listener.z(info.g);
    }

    @Override
    public final void execute(Realm realm) {
        // The same field is cast to DownloadTask here and to z3.f2_2 in a(), so each use expects
        // its own kind of model.
        DownloadTask model = (DownloadTask) this.model;
        Intrinsics.checkNotNullParameter(model, "$model");
        realm.insertOrUpdate(model);
    }

}
