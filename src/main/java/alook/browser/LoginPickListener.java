/*
 * Passes the login at the clicked dialog position to callback, so the dialog's items must appear
 * in the same order as logins.
 */
package alook.browser;

import android.content.DialogInterface;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LoginPickListener implements DialogInterface.OnClickListener {

    public LoginPickListener(List logins, Function1 callback) {
        this.callback = callback;
        this.logins = logins;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function1 callback = this.callback;
        List logins = this.logins;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(logins, "$logins");
        // List.get throws if the position lies outside logins; the element is passed on as it is,
        // even when null.
        callback.invoke(logins.get(i));
    }

    public final Function1 callback;

    public final List logins;

}
