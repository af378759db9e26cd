/*
 * Carries a settings activity, a list, a result and a map so AdBlockManager.finishUpdate can run
 * later, on whichever thread this Runnable is posted to.
 */
package adblock;

import alook.browser.BaseActivity;
import alook.browser.settings.BrowserSettingActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ForwardRunnable implements Runnable {

    public final BaseActivity activity;
    public final List list;
    public final SubscriptionCache.Result callback;
    public final Map map;

    /**
     * Parameters are narrower than the fields: only a BrowserSettingActivity and a LinkedHashMap
     * are accepted.
     */
    public ForwardRunnable(BrowserSettingActivity activity,
                           List list, SubscriptionCache.Result callback, LinkedHashMap map) {
        this.activity = activity;
        this.list = list;
        this.callback = callback;
        this.map = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AdBlockManager.finishUpdate(activity, list, callback, map);
    }
}
