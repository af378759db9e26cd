package gen._content._public._android._content_main_dex_java__assetres.srcjar;

/**
 * Holds the IDs of two integer resources as non-final public static fields. Each field holds the
 * resource ID, not the integer itself, which has to be looked up through that ID.
 */
public class R$integer {
  public static int expand_more_horizontal_rotation_degree = 0x7f010001;

  public static int min_screen_width_bucket = 0x7f010001;
}
