package actions;

import app.data.DownloadTask;

/**
 * Sets the captured task's name to fileName when b is invoked. The u_2 argument is ignored.
 */
public final class SetFileNameTransaction implements io.realm.u_2.a_2 {

    public final DownloadTask model;

    public final String fileName;

    public SetFileNameTransaction(DownloadTask downloadTask, String str) {
        model = downloadTask;
        fileName = str;
    }

    @Override
    public final void b(io.realm.u_2 realm) {
        DownloadTask $model = model;
        String $fileName = fileName;
        int i = DownloadListFragment.defaultState;
        x9.g_2.e($model, "$model");
        x9.g_2.d($fileName, "fileName");
        $model.setName($fileName);
    }
}
