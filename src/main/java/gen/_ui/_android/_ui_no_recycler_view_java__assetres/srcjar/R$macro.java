/*
 * Declares no fields, so this package defines no macro resource ids.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$macro {

}
