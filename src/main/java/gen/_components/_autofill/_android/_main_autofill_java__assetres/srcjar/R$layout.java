/*
 * Declares one layout resource ID, autofill_dropdown_item, as a non-final static int.
 */
package gen._components._autofill._android._main_autofill_java__assetres.srcjar;

public class R$layout {
    public static int autofill_dropdown_item = 2130771969;
}
