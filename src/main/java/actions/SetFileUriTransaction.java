package actions;

import app.data.DownloadTask;

/**
 * Sets fileUri on the captured task when b is invoked. The passed u_2 instance is not used.
 */
public final class SetFileUriTransaction implements io.realm.u_2.a_2 {

    public final DownloadTask model;

    public final String fileUri;

    public SetFileUriTransaction(DownloadTask downloadTask, String str) {
        model = downloadTask;
        fileUri = str;
    }

    @Override
    public final void b(io.realm.u_2 realm) {
        DownloadTask $model = model;
        String $fileUri = fileUri;
        int i = DownloadListFragment.defaultState;
        x9.g_2.e($model, "$model");
        x9.g_2.d($fileUri, "fileUri");
        $model.setFileUri($fileUri);
    }
}
