/*
 * Holds the int IDs of drawable resources, one non-final public static field per name, in ASCII
 * order. Size markers such as 24dp and 48dp are part of each name, so ic_globe_24dp and
 * ic_globe_48dp are two separate IDs.
 */
package gen._content._public._android._content_main_dex_java__assetres.srcjar;

public class R$drawable {
  public static int btn_close = 0x7f010001;

  public static int custom_toast_background = 0x7f010001;

  public static int dialog_bg_baseline = 0x7f010001;

  public static int drag_handlebar = 0x7f010001;

  public static int drag_shadow_background = 0x7f010001;

  public static int floating_popup_background = 0x7f010001;

  public static int ic_apps_blue_24dp = 0x7f010001;

  public static int ic_expand_less_black_24dp = 0x7f010001;

  public static int ic_expand_more_black_24dp = 0x7f010001;

  public static int ic_expand_more_horizontal_black_24dp = 0x7f010001;

  public static int ic_globe_24dp = 0x7f010001;

  public static int ic_globe_48dp = 0x7f010001;

  public static int ic_paste_as_plain_text = 0x7f010001;

  public static int ic_search = 0x7f010001;

  public static int list_menu_background = 0x7f010001;

  public static int menu_bg_baseline = 0x7f010001;

  /**
   * popup_bg comes before popup_bg_8dp because the shorter name is a prefix of the longer one.
   */
  public static int popup_bg = 0x7f010001;

  public static int popup_bg_8dp = 0x7f010001;

  /**
   * These two transition names list expand_less and expand_more in opposite orders. Each is its
   * own resource, so a caller has to pick the one whose order it needs.
   */
  public static int transition_expand_less_expand_more_black_24dp = 0x7f010001;

  public static int transition_expand_more_expand_less_black_24dp = 0x7f010001;
}
