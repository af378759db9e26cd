package gen._content._public._android._content_main_dex_java__assetres.srcjar;

/**
 * Holds the ID of one font resource, accent_font, in a non-final public static field.
 */
public class R$font {
  public static int accent_font = 0x7f010001;
}
