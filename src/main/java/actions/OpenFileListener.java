/*
 * Forwards a tap on a file row to FileBrowserFragment.openFile with the stored file and false as
 * its second argument.
 */
package actions;

import android.view.View;

import java.io.File;

public final class OpenFileListener implements View.OnClickListener {
    public final FileBrowserFragment owner;
    public final File file;

    public OpenFileListener(FileBrowserFragment fileBrowserFragment, File file) {
        this.owner = fileBrowserFragment;
        this.file = file;
    }

    @Override
    public final void onClick(View view) {
        FileBrowserFragment fileBrowserFragment = this.owner;
        File file = this.file;
        fileBrowserFragment.openFile(file, false);
    }
}
