/*
 * Holds the one font resource id this package defines, as a public static int.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$font {

    public static int accent_font = 0x7f010001;
}
