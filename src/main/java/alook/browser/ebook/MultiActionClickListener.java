/*
 * Holds a kind and an untyped target; on each click, it casts the target to the class that kind
 * expects and makes one call. Kind 0 runs the reader adapter's tap-zone handling, kind 1 shows the
 * user-script add menu anchored to the clicked view, and kind 2 dismisses the user script menu and
 * then runs its cancel callback. Any kind above 2 treats the target as a Kotlin Function0 and
 * invokes it.
 */
package alook.browser.ebook;

import android.view.View;

import app.playback.SnapshotPreviewView;
import app.settings.actions.UserScriptFragment;
import app.userscript.UserScriptMenu;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

// Runs one of several click actions, chosen by kind.
public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public MultiActionClickListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TxtEpubReaderActivity.ReaderPagerAdapter readerPagerAdapter = (TxtEpubReaderActivity.ReaderPagerAdapter) this.target;
                Intrinsics.checkNotNullParameter(readerPagerAdapter, "this$0");
                readerPagerAdapter.onTapZone();
                return;
            case 1:
                UserScriptFragment userScriptFragment = (UserScriptFragment) this.target;
                Intrinsics.checkNotNullParameter(userScriptFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                userScriptFragment.showAddMenu(view);
                return;
            case 2:
                UserScriptMenu userScriptMenu = (UserScriptMenu) this.target;
                Intrinsics.checkNotNullParameter(userScriptMenu, "this$0");
                // Dismiss runs before the cancel callback, so the callback runs with the menu
                // already dismissed.
                userScriptMenu.dismiss();
                userScriptMenu.getOnCancel().invoke();
                return;
            default:
                // The target is the no-argument function captured as fadeCloseBlock, and its
                // return value is ignored.
                Function0 function0 = (Function0) this.target;
                Intrinsics.checkNotNullParameter(function0, "$fadeCloseBlock");
                function0.invoke();
                return;
        }
    }
}
