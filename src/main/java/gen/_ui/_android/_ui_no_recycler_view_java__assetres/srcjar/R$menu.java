/*
 * Declares no fields; no menu resource ids are defined in this package.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$menu {

}
