/*
 * Closes itself as soon as it is created; tapping the video notification opens it.
 */
package alook.browser.video;

import android.app.Activity;
import android.os.Bundle;

public final class VideoNotificationLaunchActivity extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        finish();
    }
}
