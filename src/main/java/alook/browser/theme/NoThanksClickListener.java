/*
 * Declining the rating prompt writes AppRaterRatedCurrentVersion as true, the same flag
 * AppRaterPrompt sets before showing.
 */
package alook.browser.theme;

import alook.browser.AppUtils;

import android.content.DialogInterface;

public final class NoThanksClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        AppUtils.putBoolean2("AppRaterRatedCurrentVersion", true);
    }
}
