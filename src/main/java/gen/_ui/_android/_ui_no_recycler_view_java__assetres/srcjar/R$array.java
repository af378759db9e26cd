/*
 * Holds ids of three array resources: a combined set of font certificate entries plus its dev and
 * prod sets.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$array {

    public static int ui_com_google_android_gms_fonts_certs = 0x7f010001;
    public static int ui_com_google_android_gms_fonts_certs_dev = 0x7f010001;
    public static int ui_com_google_android_gms_fonts_certs_prod = 0x7f010001;
}
