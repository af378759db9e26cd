package alook.browser;

import app.data.Site;
import android.util.helpers.StringWrapper;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class ColorPickedCallback implements Realm.Transaction {
    public final AddToHomeScreenActivity activity;
    public final int color;

    public ColorPickedCallback(AddToHomeScreenActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    @Override // Realm.Transaction
    public final void execute(Realm it) {
        AddToHomeScreenActivity activity = this.activity;
        int color = this.color;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Site site = activity.site;
        if (site != null) {
            site.setIconUrl(StringWrapper.wrapString("color://").append(Integer.toHexString(color)).toString());
            Site site2 = activity.site;
            if (site2 != null) {
                site2.setCustomIcon(true);
                Site site3 = activity.site;
                if (site3 != null) {
                    site3.touch();
                    return;
                }
            }
        }
        // Reached only when site is null at one of its three reads; the transaction body then
        // throws UninitializedPropertyAccessException.
        Intrinsics.throwUninitializedPropertyAccessException("site");
        throw null;
    }
}
