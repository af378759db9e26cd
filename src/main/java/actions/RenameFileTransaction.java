package actions;

import app.data.DownloadTask;

import java.io.File;

/**
 * On b, the task is pointed at the new file and given the new name.
 */
public final class RenameFileTransaction implements io.realm.u_2.a_2 {

    public final DownloadTask model;

    public final File file;

    public final String name;

    public RenameFileTransaction(DownloadTask downloadTask, File file, String str) {
        model = downloadTask;
        this.file = file;
        name = str;
    }

    @Override
    public final void b(io.realm.u_2 realm) {
        DownloadTask $model = model;
        File $newFile = file;
        String $newName = name;
        x9.g_2.e($model, "$model");
        x9.g_2.e($newFile, "$newFile");
        x9.g_2.e($newName, "$newName");
        // The stored value is the URI form of newFile, such as file:/dir/a.mp4, not its plain
        // path.
        String it = $newFile.toURI().toString();
        x9.g_2.d(it, "newFile.toURI().toString()");
        $model.setFileUri(it);
        $model.setName($newName);
    }
}
