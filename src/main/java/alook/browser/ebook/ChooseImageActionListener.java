/*
 * Acts on a choice in the e-book reader's image dialog: index 0 saves the image file to the
 * gallery, and any other index shares it through the reader.
 */
package alook.browser.ebook;

import alook.browser.BaseBrowserActivity;

import android.content.DialogInterface;

import actions.FolderSiteManager;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class ChooseImageActionListener implements DialogInterface.OnClickListener {
    public final TxtEpubReaderActivity activity;
    public final File image;
    public ChooseImageActionListener(TxtEpubReaderActivity txtEpubReaderActivity, File file) {
        this.activity = txtEpubReaderActivity;
        this.image = file;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TxtEpubReaderActivity txtEpubReaderActivity = this.activity;
        File file = this.image;
        int noneValue = TxtEpubReaderActivity.noneValue;
        Intrinsics.checkNotNullParameter(txtEpubReaderActivity, "this$0");
        Intrinsics.checkNotNullParameter(file, "$image");
        if (i == 0) {
            // The reader is passed as the base browser activity that the save helper takes.
            FolderSiteManager.saveImageToGallery((BaseBrowserActivity) txtEpubReaderActivity, file);
        } else {
            txtEpubReaderActivity.shareFile(file);
        }
    }
}
