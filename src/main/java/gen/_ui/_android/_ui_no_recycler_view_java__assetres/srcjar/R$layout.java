/*
 * Holds ids of six layouts for a toast, dropdown items, dividers and list menus; pass one to a
 * LayoutInflater to build its views.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$layout {

    public static int custom_toast_layout = 0x7f010001;
    public static int dropdown_item = 0x7f010001;
    public static int horizontal_divider = 0x7f010001;
    public static int list_menu_item = 0x7f010001;
    public static int list_menu_layout = 0x7f010001;
    public static int list_section_divider = 0x7f010001;
}
