/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package z3;

import org.chromium.content.browser.selection.b_2;

/** A selection menu item's callback bound to its popup controller (in a). */
public class q0_2 extends b_2.a_2 {
    public Object a;
}
