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

public final class DownloadConfirmClickListener implements DialogInterface.OnClickListener {
    public final x9.j_2 accepted;
    public final x9.n_2 urlEditText;
    public final DownloadInfo info;
    public final BrowserActivity activity;
    public final List downloaders;
    public final String referrerUrl;

    public DownloadConfirmClickListener(x9.j_2 accepted, x9.n_2 urlEditText, DownloadInfo info, BrowserActivity activity, ArrayList downloaders, String referrerUrl) {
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
        x9.j_2 accepted = this.accepted;
        x9.n_2 urlEditText = this.urlEditText;
        DownloadInfo info = this.info;
        BrowserActivity activity = this.activity;
        Iterable downloaders = this.downloaders;
        String referrerUrl = this.referrerUrl;
        int requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(accepted, "$accepted");
        x9.g_2.e(urlEditText, "$urlEditText");
        x9.g_2.e(info, "$info");
        x9.g_2.e(activity, "this$0");
        x9.g_2.e(downloaders, "$downloaders");
        int empty = 1;
        // accepted is set first, so it is true even if a later step throws.
        accepted.a = true;
        EditText editText = (EditText) urlEditText.a;
        // A missing field or missing text gives an empty file name, never null.
        if (editText == null || (text = editText.getText()) == null || (fileName = text.toString()) == null) {
            fileName = "";
        }
        info.fileName = fileName;
        String downloaderName = "";
        // The remembered downloader applies only to downloads that are neither POST nor blob;
        // otherwise info.downloader stays empty.
        if (!x9.g_2.a(info.referrer, "POST") && info.blobDownload == null) {
            downloaderName = AppUtils.getString2("lastDownloader", "");
        }
        info.downloader = downloaderName;
        // Find the downloader that was used last time.
        Iterator iterator = downloaders.iterator();
        Object candidate;
        // Stops at the first entry whose element 3 equals lastDownloader. candidate is null when
        // none matches or the list is empty.
        do {
            boolean hasNext = iterator.hasNext();
            candidate = null;
            if (!hasNext) {
                break;
            }
            candidate = iterator.next();
        } while (!x9.g_2.a(((String[]) candidate)[3], AppUtils.getString2("lastDownloader", "")));
        String[] downloader = (String[]) candidate;
        // An external downloader is used only when one matched, the download is not blob, da.n_2.r
        // on the "file" prefix is false, and the referrer is not POST. Everything else goes to the
        // built-in download tab.
        if (downloader != null && info.blobDownload == null && !da.n_2.r(info.url, "file", false) && !x9.g_2.a(info.referrer, "POST")) {
            activity.sendToExternalDownloader(downloader, info);
            // The hint appears after each external handoff for as long as defaultThirdPartyHint is
            // false.
            if (!AppUtils.getDefaultPrefs().getBoolean("defaultThirdPartyHint", false)) {
                Integer title = R.string.hint;
                androidx.appcompat.app.b_2.a_2 albertDialog1 = DarkTheme.createAlertBuilder(activity, false);
                if (title != null) {
                    albertDialog1.g(title);
                }
                albertDialog1.c(R.string.default_third_party_downloader_hint);
                albertDialog1.f(R.string.view, new DialogCallbackClickListener(new DefaultBrowserAcceptAction(activity)));
                // A failure to show the hint goes to a8.c_2.f and does not stop the rest of the
                // click.
                try {
                    albertDialog1.h();
                } catch (Exception e) {
                    a8.c_2.f(e);
                }
            }
        } else {
            activity.setDownloadTab(info);
            // The in-app download continues through a storage permission request with
            // web_download_request_code.
            activity.requestStoragePermission(R.id.web_download_request_code);
        }
        // empty stays 1 unless referrerUrl has text, and only then is the referrer removed from
        // blockedHosts.
        if (referrerUrl != null && referrerUrl.length() != 0) {
            empty = 0;
        }
        if (empty == 0) {
            HashSet<String> blockedHosts = activity.blockedHosts;
            // When blockedHosts is null, nothing is removed.
            if (blockedHosts != null) {
                blockedHosts.remove(referrerUrl);
            }
        }
    }
}
