/*
 * Serves two dialog-button roles chosen by type: 0 casts target to an Activity and opens its
 * market page through ConfigLoader, and any other value casts target to a Function1 and calls it
 * with the clicked dialog. Each type must be paired with the matching target kind, or the click
 * fails with ClassCastException.
 */
package alook.browser.theme;

import android.app.Activity;
import android.content.DialogInterface;

import app.config.ConfigLoader;

import kotlin.jvm.functions.Function1;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0: {
                Activity activity = (Activity) this.target;
                ConfigLoader.openMarketPage(activity, null);
                break;
            }
            default: {
                Function1 onClicked = (Function1) this.target;
                onClicked.invoke(dialog);
                break;
            }
        }
    }
}
