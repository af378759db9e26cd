/*
 * Shared click listener whose caseId picks the action: 0 deletes a DownloadTask through the
 * download adapter, and any other value copies a Site's URL to the clipboard from a search
 * fragment. target and model are cast separately in each case, so a caseId that does not match the
 * objects passed in fails with a ClassCastException.
 */
package actions;

import alook.browser.ViewUtils;

import android.view.View;

import app.data.DownloadTask;
import app.data.Site;

import search.SearchFragment;
import androidx.fragment.app.FragmentActivity;
import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

public final class DelegatingClickListener implements View.OnClickListener {

    public final int caseId;

    public final Object target;

    public final RealmObject model;

    public DelegatingClickListener(Object obj, RealmObject realmObject, int caseId) {
        this.caseId = caseId;
        this.target = obj;
        this.model = realmObject;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                DownloadListFragment.DownloadAdapter this$02 = (DownloadListFragment.DownloadAdapter) this.target;
                DownloadTask $model = (DownloadTask) this.model;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter($model, "$model");
                this$02.deleteDownload($model);
                return;
            default:
                SearchFragment this$0 = (SearchFragment) this.target;
                Site site = (Site) this.model;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(site, "$site");
                // getActivity returns null once the fragment is detached; in that case the copy is
                // skipped without an error.
                FragmentActivity h = this$0.getActivity();
                if (h != null) {
                    ViewUtils.copyToClipboard(h, site.getUrl());
                    return;
                }
                return;
        }
    }
}
