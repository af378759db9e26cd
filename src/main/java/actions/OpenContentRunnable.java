/*
 * Opens a content Uri in another app, through a system chooser, once its MIME type is known. It
 * returns early if the activity is finishing or destroyed. A null MIME type is reported as a
 * missing file, and a failure message appears when no app can handle the intent.
 */
package actions;

import alook.browser.BaseBrowserActivity;
import alook.browser.R;
import alook.browser.ViewUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class OpenContentRunnable implements Runnable {
	public final BaseBrowserActivity activity;
	public final String mimeType;
	public final Uri uri;

	public OpenContentRunnable(BaseBrowserActivity baseBrowserActivity, String str, Uri uri) {
		this.activity = baseBrowserActivity;
		this.mimeType = str;
		this.uri = uri;
	}

	@Override
	public final void run() {
		BaseBrowserActivity $this$openContent = this.activity;
		String mime = this.mimeType;
		Uri uri = this.uri;
		if ($this$openContent.isFinishing() || $this$openContent.isDestroyed()) {
			return;
		}
		if (mime == null) {
			ViewUtils.showErrorResId($this$openContent, R.string.file_not_exist);
			return;
		}
		// Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app read the Uri.
		Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(uri, mime).addFlags(1);
		try {
			$this$openContent.startActivity(Intent.createChooser(intent, $this$openContent.getString(R.string.open_in_)));
		} catch (ActivityNotFoundException e) {
			ViewUtils.showErrorResId($this$openContent, R.string.failed);
		}
	}
}
