/*
 * Declares one string resource ID for the autofill popup's content description.
 */
package gen._components._autofill._android._main_autofill_java__assetres.srcjar;

public class R$string {
    public static int autofill_popup_content_description = 2130771969;
}
