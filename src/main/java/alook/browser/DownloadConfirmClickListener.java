/*
 * Handles the confirm button of the download dialog. It marks the download as accepted, copies the
 * edited file name into the DownloadInfo, then routes the download either to the last-used
 * external downloader or to the built-in download tab with a storage permission request. On both
 * paths the referrer is then removed from the activity's blockedHosts. The accepted flag and the
 * edit text come in through Ref holders from the code that built the dialog.
 */
package alook.browser;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import app.ui.DialogCallbackClickListener;

import tabs.DownloadInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class DownloadConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * Holder passed in from outside; onClick sets its element to true before doing anything else.
     */
    public final Ref.BooleanRef accepted;
    /**
     * Holds the EditText, which may be null. It is read when the button is clicked, not at
     * construction.
     */
    public final Ref.ObjectRef urlEditText;
    public final DownloadInfo info;
    public final BrowserActivity activity;
    /**
     * Each entry is a String[] whose index 3 is compared with the saved lastDownloader preference.
     */
    public final List downloaders;
    public final String referrerUrl;

    public DownloadConfirmClickListener(Ref.BooleanRef accepted, Ref.ObjectRef urlEditText, DownloadInfo info, BrowserActivity activity, ArrayList downloaders, String referrerUrl) {
        this.accepted = accepted;
        this.urlEditText = urlEditText;
        this.info = info;
        this.activity = activity;
        this.downloaders = downloaders;
        this.referrerUrl = referrerUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Editable text;
        String fileName;
        Ref.BooleanRef accepted = this.accepted;
        Ref.ObjectRef urlEditText = this.urlEditText;
        DownloadInfo info = this.info;
        BrowserActivity activity = this.activity;
        Iterable downloaders = this.downloaders;
        String referrerUrl = this.referrerUrl;
        Intrinsics.checkNotNullParameter(accepted, "$accepted");
        Intrinsics.checkNotNullParameter(urlEditText, "$urlEditText");
        Intrinsics.checkNotNullParameter(info, "$info");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(downloaders, "$downloaders");
        // Starts at 1 and becomes 0 only for a non-null, non-empty referrerUrl, and only 0 lets
        // blockedHosts be touched.
        int empty = 1;
        accepted.element = true;
        EditText editText = (EditText) urlEditText.element;
        // A null at any step (editText, getText(), toString()) gives an empty file name instead of
        // throwing.
        if (editText == null || (text = editText.getText()) == null || (fileName = text.toString()) == null) {
            fileName = "";
        }
        info.fileName = fileName;
        String downloaderName = "";
        // POST and blob downloads never record a downloader name, so info.downloader stays empty
        // for them. For example, referrer "POST" gives downloader "".
        if (!Intrinsics.areEqual(info.referrer, "POST") && info.blobDownload == null) {
            downloaderName = AppUtils.getString2("lastDownloader", "");
        }
        info.downloader = downloaderName;
        // Find the downloader that was used last time.
        Iterator iterator = downloaders.iterator();
        Object candidate;
        do {
            boolean hasNext = iterator.hasNext();
            // candidate is reset before each hasNext check. When the list runs out with no match,
            // it is therefore left null, which sends the download to the built-in tab below.
            candidate = null;
            if (!hasNext) {
                break;
            }
            candidate = iterator.next();
        } while (!Intrinsics.areEqual(((String[]) candidate)[3], AppUtils.getString2("lastDownloader", "")));
        String[] downloader = (String[]) candidate;
        // An external downloader is used only when one matched, the download is not blob, StringsKt.startsWith
        // on the "file" prefix is false, and the referrer is not POST. Everything else goes to the
        // built-in download tab.
        if (downloader != null && info.blobDownload == null && !StringsKt.startsWith(info.url, "file", false) && !Intrinsics.areEqual(info.referrer, "POST")) {
            activity.sendToExternalDownloader(downloader, info);
            // The hint is shown only while the defaultThirdPartyHint preference is false; nothing
            // in this method sets it.
            if (!AppUtils.getDefaultPrefs().getBoolean("defaultThirdPartyHint", false)) {
                Integer title = R.string.hint;
                AlertDialog.Builder builder = DarkTheme.createAlertBuilder(activity, false);
                if (title != null) {
                    builder.setTitle(title);
                }
                builder.setMessage(R.string.default_third_party_downloader_hint);
                // The View button runs DefaultBrowserAcceptAction through
                // DialogCallbackClickListener.
                builder.setPositiveButton(R.string.view, new DialogCallbackClickListener(new DefaultBrowserAcceptAction(activity)));
                // A failure to show the hint is logged and does not stop the rest of the
                // click.
                try {
                    builder.show();
                } catch (Exception e) {
                    logging.Logger2.logException(e);
                }
            }
        } else {
            // The info is stored with setDownloadTab before storage permission is requested under
            // web_download_request_code.
            activity.setDownloadTab(info);
            activity.requestStoragePermission(R.id.web_download_request_code);
        }
        if (referrerUrl != null && referrerUrl.length() != 0) {
            empty = 0;
        }
        if (empty == 0) {
            // blockedHosts may be null, in which case the removal is skipped. This runs after
            // either download path.
            HashSet<String> blockedHosts = activity.blockedHosts;
            if (blockedHosts != null) {
                blockedHosts.remove(referrerUrl);
            }
        }
    }
}
