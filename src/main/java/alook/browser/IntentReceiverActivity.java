/*
 * Turns an incoming intent into one text value for BrowserActivity, then closes itself. Links with
 * the alook scheme are handled first and end the activity at once. For anything else, onCreate
 * looks for text in this order: the data URI, the "query" extra, the standard text extra, any
 * string extra, and then each clip item. Two fixed marker values are blanked, and a text with
 * several words is narrowed to a URL. launchBrowserWithText is the one exit point, and subclasses
 * override it to change the extra that carries the text.
 */
package alook.browser;

import app.ui.util.CommonExtensionsKt;
import app.ui.util.StringUtilsKt;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.anko.internals.AnkoInternals;

public class IntentReceiverActivity extends Activity {
    /**
     * Null becomes an empty string, so BrowserActivity gets a "text" extra on every call. Calling
     * finish keeps this relay activity off the back stack.
     */
    public void launchBrowserWithText(String text) {
        startActivity(AnkoInternals.createIntent(this, BrowserActivity.class, new Pair[]{
                TuplesKt.to("text", text == null ? "" : text)
        }));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = this;
        Uri data = activity.getIntent().getData();
        String scheme;
        String lowerCaseText;
        // A missing URI or scheme leaves lowerCaseText null, which never equals "alook". So inside
        // the branch below, data is known to be non-null.
        if (data != null && (scheme = data.getScheme()) != null) {
            lowerCaseText = CommonExtensionsKt.toLowerCaseText(scheme);
        } else {
            lowerCaseText = null;
        }
        if (Intrinsics.areEqual(lowerCaseText, "alook")) {
            // A bare alook:// link reopens the current screen, a host is passed on as an action
            String host = data.getHost();
            if (host == null || host.length() == 0) {
                // With no host, the activity class of the current BaseActivity is started again.
                // If there is none, a plain BrowserActivity is started instead.
                BaseActivity current = BaseActivity.Companion.getCurrent();
                if (current == null) {
                    activity.startActivity(AnkoInternals.createIntent(activity, BrowserActivity.class, new Pair[0]));
                } else {
                    Intent intent = new Intent(activity, (Class<?>) current.getClass());
                    intent.addFlags(131072);
                    activity.startActivity(intent);
                }
            } else {
                activity.startActivity(AnkoInternals.createIntent(activity, BrowserActivity.class, new Pair[]{
                        TuplesKt.to("action", host)
                }));
            }
            // Returning here skips all of the text lookup below for alook links.
            activity.finish();
            return;
        }
        // Any other URI is used whole, as its string form.
        String string = data != null ? data.toString() : null;
        // Without a URI, the text is looked up in the extras and then in the clip data
        if (string == null || string.length() == 0) {
            Bundle extras = activity.getIntent().getExtras();
            // The "query" extra wins, and the text extra is read only when "query" is absent. An
            // empty "query" leaves the text extra unread, but the result is still empty, so the
            // scan below runs.
            if ((extras != null ? extras.size() : 0) > 0) {
                Bundle extras2 = activity.getIntent().getExtras();
                if (extras2 == null || (string = extras2.getString("query")) == null) {
                    Bundle extras3 = activity.getIntent().getExtras();
                    string = extras3 != null ? extras3.getString("android.intent.extra.TEXT") : null;
                }
            }
        }
        if (string == null || string.length() == 0) {
            Bundle extras4 = activity.getIntent().getExtras();
            if ((extras4 != null ? extras4.size() : 0) > 0) {
                Bundle extras5 = activity.getIntent().getExtras();
                Intrinsics.checkNotNull(extras5);
                // Keys are scanned in bundle order, and the first non-empty string value wins.
                // Values that are not Strings read as null and are passed over. If nothing
                // matches, string holds the last key's result.
                Iterator<String> it = extras5.keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    Bundle extras6 = activity.getIntent().getExtras();
                    string = extras6 != null ? extras6.getString(next) : null;
                    if (string != null && string.length() != 0) {
                        break;
                    }
                }
            }
        }
        if (string == null || string.length() == 0) {
            ClipData clipData = activity.getIntent().getClipData();
            if ((clipData != null ? clipData.getItemCount() : 0) > 0) {
                ClipData clipData2 = activity.getIntent().getClipData();
                Intrinsics.checkNotNull(clipData2);
                int itemCount = clipData2.getItemCount();
                // Each clip item's URI is preferred, and its text is used only when the URI is
                // missing or empty. The first non-empty result ends the loop.
                for (int i = 0; i < itemCount; i++) {
                    ClipData clipData3 = activity.getIntent().getClipData();
                    Intrinsics.checkNotNull(clipData3);
                    Uri uri = clipData3.getItemAt(i).getUri();
                    String string2 = uri != null ? uri.toString() : null;
                    if (string2 == null || string2.length() == 0) {
                        ClipData clipData4 = activity.getIntent().getClipData();
                        Intrinsics.checkNotNull(clipData4);
                        CharSequence text = clipData4.getItemAt(i).getText();
                        string2 = text != null ? text.toString() : null;
                    }
                    string = string2;
                    if (string != null && string.length() != 0) {
                        break;
                    }
                }
            }
        }
        // These two exact values reach the browser as empty text.
        if (Intrinsics.areEqual(string, "long_press_home_key") || Intrinsics.areEqual(string, "long_press_menu_key")) {
            string = "";
        }
        // If the text holds several words, the first web URL with a host is taken
        if (string != null && string.length() != 0) {
            // The text is split on single spaces, so a text without spaces is kept whole. For "see
            // <url> now", three parts result and the middle one is chosen if isHttpUrl accepts it
            // and it has a non-empty host. If no part qualifies, the whole text is kept.
            List split$default = StringsKt.split$default(string, new String[]{" "}, false, 0, 6, null);
            if (split$default.size() > 1) {
                Iterator it2 = split$default.iterator();
                while (it2.hasNext()) {
                    String part = (String) it2.next();
                    if (StringUtilsKt.isHttpUrl(part, false)) {
                        String host2 = StringUtilsKt.toUri(part).getHost();
                        if (host2 != null && host2.length() != 0) {
                            string = part;
                            break;
                        }
                    }
                }
            }
        }
        // string may still be null here; launchBrowserWithText maps that to an empty string.
        launchBrowserWithText(string);
    }
}
