/*
 * Holds ids of nine animation resources for menus entering and exiting from several sides, plus
 * one named emphasized; the animation itself is loaded by looking an id up through Resources.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$anim {

    public static int emphasized = 0x7f010001;
    public static int menu_enter = 0x7f010001;
    public static int menu_enter_from_bottom = 0x7f010001;
    public static int menu_enter_from_bottom_left = 0x7f010001;
    public static int menu_enter_from_top_left = 0x7f010001;
    public static int menu_exit = 0x7f010001;
    public static int menu_exit_from_bottom = 0x7f010001;
    public static int menu_exit_from_bottom_left = 0x7f010001;
    public static int menu_exit_from_top_left = 0x7f010001;
}
