/*
 * Declares nine view ID fields for the dropdown item views, all holding the same value.
 */
package gen._components._autofill._android._main_autofill_java__assetres.srcjar;

public class R$id {
    /**
     * These are non-final statics, so the IDs are not constants and cannot label switch cases.
     */
    public static int dropdown_item_tag = 2130771969;
    public static int dropdown_label = 2130771969;
    public static int dropdown_label_wrapper = 2130771969;
    public static int dropdown_popup_window = 2130771969;
    public static int dropdown_secondary_label = 2130771969;
    public static int dropdown_secondary_sublabel = 2130771969;
    public static int dropdown_sublabel = 2130771969;
    public static int end_dropdown_icon = 2130771969;
    public static int start_dropdown_icon = 2130771969;
}
