/*
 * Holds ids of drawables for icons, popup, menu, dialog and toast backgrounds, a drag handle and a
 * drag shadow; an id becomes an image through Resources.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$drawable {

    public static int btn_close = 0x7f010001;
    public static int custom_toast_background = 0x7f010001;
    public static int dialog_bg_baseline = 0x7f010001;
    public static int drag_handlebar = 0x7f010001;
    public static int drag_shadow_background = 0x7f010001;
    /**
     * Sizes such as 24dp belong to the name only; the field carries no size.
     */
    public static int ic_apps_blue_24dp = 0x7f010001;
    public static int ic_expand_less_black_24dp = 0x7f010001;
    public static int ic_expand_more_black_24dp = 0x7f010001;
    public static int ic_expand_more_horizontal_black_24dp = 0x7f010001;
    public static int ic_globe_24dp = 0x7f010001;
    public static int ic_globe_48dp = 0x7f010001;
    public static int list_menu_background = 0x7f010001;
    public static int menu_bg_baseline = 0x7f010001;
    public static int popup_bg = 0x7f010001;
    public static int popup_bg_8dp = 0x7f010001;
}
