package gen._content._public._android._content_main_dex_java__assetres.srcjar;

/**
 * Holds the IDs of two fraction resources, menu_animation_pivot_x and
 * menu_start_animation_pivot_x, as non-final public static fields.
 */
public class R$fraction {
  public static int menu_animation_pivot_x = 0x7f010001;

  public static int menu_start_animation_pivot_x = 0x7f010001;
}
