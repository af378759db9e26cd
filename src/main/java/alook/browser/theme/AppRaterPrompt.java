/*
 * Shows the app-rating dialog on the Activity given at construction when run. It first stores
 * AppRaterRatedCurrentVersion as true, so the flag is already set whichever button is pressed, and
 * remind later only resets the use count. The dialog cannot be cancelled by back or an outside
 * tap, so it closes only through one of its three buttons.
 */
package alook.browser.theme;

import alook.browser.AppUtils;
import alook.browser.BrowserActivity;
import alook.browser.Dimens;
import alook.browser.R;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;

public final class AppRaterPrompt implements Runnable {
    public final Activity activity;

    public AppRaterPrompt(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        AppUtils.putBoolean2("AppRaterRatedCurrentVersion", true);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(Dimens.getStringRes(R.string.app_rater_title));
        alertDialogBuilder.setMessage(Dimens.getStringRes(R.string.app_rater_message));
        // Type 0 makes DialogClickListener cast its target to Activity and open the market page,
        // so the activity passed here must match that type.
        alertDialogBuilder.setPositiveButton(Dimens.getStringRes(R.string.app_rater_rate_now), new DialogClickListener(0, activity));
        alertDialogBuilder.setNegativeButton(Dimens.getStringRes(R.string.app_rater_no_thanks), new NoThanksClickListener());
        alertDialogBuilder.setNeutralButton(Dimens.getStringRes(R.string.app_rater_remind_later), new RemindLaterClickListener());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }
}
