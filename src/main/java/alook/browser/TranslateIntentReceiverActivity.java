/*
 * Uses the same intent parsing as IntentReceiverActivity, but sends the found text to
 * BrowserActivity under the "translate" extra instead of "text".
 */
package alook.browser;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class TranslateIntentReceiverActivity extends IntentReceiverActivity {

    @Override
    public void launchBrowserWithText(String translateUrl) {
        startActivity(AnkoInternals.createIntent(this, BrowserActivity.class, new Pair[]{
                TuplesKt.to("translate", translateUrl == null ? "" : translateUrl)
        }));
        finish();
    }
}
