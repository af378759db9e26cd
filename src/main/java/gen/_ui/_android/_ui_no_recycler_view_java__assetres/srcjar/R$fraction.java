/*
 * Holds ids of two fraction resources whose names refer to menu animation pivots.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$fraction {

    public static int menu_animation_pivot_x = 0x7f010001;
    public static int menu_start_animation_pivot_x = 0x7f010001;
}
