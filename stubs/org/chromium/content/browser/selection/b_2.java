/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser.selection;

/** The selection menu's item callbacks. */
public class b_2 {
    /** The callback of one menu item. */
    public static class a_2 {
    }
}
