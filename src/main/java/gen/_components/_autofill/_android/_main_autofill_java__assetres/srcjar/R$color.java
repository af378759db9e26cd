/*
 * Declares three color resource IDs as non-final static ints, all holding the same value.
 */
package gen._components._autofill._android._main_autofill_java__assetres.srcjar;

public class R$color {
    public static int dropdown_dark_divider_color = 2130771969;
    public static int dropdown_divider_color = 2130771969;
    public static int insecure_context_payment_disabled_message_text = 2130771969;
}
