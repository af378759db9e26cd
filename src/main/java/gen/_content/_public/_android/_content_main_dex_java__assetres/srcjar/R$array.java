/*
 * Holds the int IDs of three array resources, one public static field per name. Any class can
 * reassign these fields, because they are not final.
 */
package gen._content._public._android._content_main_dex_java__assetres.srcjar;

public class R$array {
  public static int ui_com_google_android_gms_fonts_certs = 0x7f010001;

  public static int ui_com_google_android_gms_fonts_certs_dev = 0x7f010001;

  public static int ui_com_google_android_gms_fonts_certs_prod = 0x7f010001;
}
