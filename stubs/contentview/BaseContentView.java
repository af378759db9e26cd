/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package contentview;

import android.content.Context;
import android.widget.FrameLayout;

import content.GestureManager;
import content.GestureToken;

import org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl;
import org.chromium.content_public.browser.WebContents;

import webcontent.AccessibilityProvider;

/** The view a web contents draws into. */
public class BaseContentView extends FrameLayout {
    public static final int defaultFlags = 0;
    public final WebContents webContents;
    public final GestureToken gestureToken = new GestureToken();
    public GestureManager gestureManager;
    public Object inputDelegate;
    private final WebContentsAccessibilityImpl accessibility = new WebContentsAccessibilityImpl();

    public BaseContentView(Context context, WebContents webContents) {
        super(context);
        this.webContents = webContents;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public WebContents getWebContents() {
        return webContents;
    }

    public AccessibilityProvider getWebContentsAccessibility() {
        return accessibility;
    }

    public void initInputListeners() {
        inputDelegate = webContents.w();
    }

    public void syncScroll(int x, int y) {
        scrollTo(x, y);
    }
}
