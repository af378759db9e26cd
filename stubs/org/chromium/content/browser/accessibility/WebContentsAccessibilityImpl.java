/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser.accessibility;

import android.view.ViewStructure;

/** The stand-in renders no page, so the structure it provides is empty. */
public final class WebContentsAccessibilityImpl implements webcontent.AccessibilityProvider {
    public void q(ViewStructure structure) {
        structure.setChildCount(0);
    }
}
