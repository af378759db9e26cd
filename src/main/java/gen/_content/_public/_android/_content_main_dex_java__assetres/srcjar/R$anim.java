/*
 * Holds the int IDs of nine animation resources, one public static field per name, in ASCII order
 * of name. The fields are not final, so each use reads the field when it runs instead of having
 * the value copied in at compile time.
 */
package gen._content._public._android._content_main_dex_java__assetres.srcjar;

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
