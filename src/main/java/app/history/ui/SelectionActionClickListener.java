/*
 * Two unrelated click actions share this listener. Kind 0 removes a bookmark Site from the
 * fragment by its uuid. Any other kind puts the current selected text into an Intent's
 * PROCESS_TEXT extra and passes the Intent on through the selection controller.
 */
package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.Site;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import io.realm.RealmObject;

import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import kotlin.jvm.internal.Intrinsics;

/** Simple single-switch click; {@code kind} picks which action runs. */
public final class SelectionActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public SelectionActionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(final View view) {
        // kind 0 expects a RealmObject item, which must be a Site, and a BookmarkListFragment. Any other
        // kind expects the selection callback and an Intent.
        switch (kind) {
            case 0:
                RealmObject $item = (RealmObject) first;
                BookmarkListFragment this$0 = (BookmarkListFragment) second;
                Intrinsics.checkNotNullParameter($item, "$item");
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Site site = (Site) $item;
                // A Site that isValid rejects is skipped. Removal goes by uuid, not by row
                // position.
                if (RealmObject.isValid(site)) {
                    String uuid = site.getUuid();
                    this$0.removeByUuid(uuid);
                }
                break;
            default: // sends the current selection to a text-processing activity
                org.chromium.content.browser.selection.b_2.a_2 callback = (org.chromium.content.browser.selection.b_2.a_2) first;
                Intent targetIntent = (Intent) second;
                SelectionPopupControllerImpl controller = (SelectionPopupControllerImpl) ((z3.q0_2) callback).a;
                boolean flag = SelectionPopupControllerImpl.K;
                b0.x_2.i("MobileActionMode.ProcessTextIntent");
                // TextUtils.isEmpty also treats null as empty, so a missing or empty text ends the
                // click before the Intent gets the extra.
                final String str = SelectionPopupControllerImpl.n(100000, controller.v);
                if (TextUtils.isEmpty(str)) {
                    return;
                } else {
                    targetIntent.putExtra("android.intent.extra.PROCESS_TEXT", str);
                }
                // ActivityNotFoundException is caught and the click ends quietly. Any other
                // exception still propagates.
                try {
                    controller.d.l(targetIntent, new hc.m_2(), null);
                    return;
                } catch (ActivityNotFoundException e) {
                    return;
                }
        }
    }
}
