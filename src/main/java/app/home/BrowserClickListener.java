/*
 * Click handler that asks the shared main activity to show the search screen, passing null, and
 * does nothing when no activity is set.
 */
package app.home;

import alook.browser.AppUtils;
import alook.browser.BrowserActivity;

import android.view.View;

public final class BrowserClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        BrowserActivity mainActivity = AppUtils.mainActivity;
        if (mainActivity != null) {
            mainActivity.showSearchFragment(null);
        }
    }
}
