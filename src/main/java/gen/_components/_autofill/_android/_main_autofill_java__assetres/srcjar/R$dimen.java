/*
 * Lists 43 dimension resource IDs as non-final static ints; every one holds the same value, so
 * code cannot tell two of them apart by number. Since none is final, none is a compile-time
 * constant, and none can serve as a switch case label.
 */
package gen._components._autofill._android._main_autofill_java__assetres.srcjar;

public class R$dimen {
    /**
     * Dropdown row measures; each is a resource ID, not a pixel count, so it must be resolved
     * through the resources before use.
     */
    public static int autofill_dropdown_icon_margin = 2130771969;
    public static int autofill_dropdown_item_divider_height = 2130771969;
    public static int autofill_dropdown_item_height = 2130771969;
    public static int autofill_dropdown_item_label_margin = 2130771969;
    public static int autofill_dropdown_item_tag_height = 2130771969;
    public static int card_icon_border_width = 2130771969;
    /**
     * A separate field from card_icon_border_width despite holding the same number, so comparing
     * the two with == gives true.
     */
    public static int card_icon_border_width_zero = 2130771969;
    public static int card_unmask_dialog_credit_card_icon_end_margin = 2130771969;
    /**
     * Editor dialog and option-section spacing fields follow, one ID per measure.
     */
    public static int editable_option_section_logo_horizontal_padding = 2130771969;
    public static int editable_option_section_logo_vertical_padding = 2130771969;
    public static int editable_option_section_logo_width = 2130771969;
    public static int editor_dialog_checkbox_min_height = 2130771969;
    public static int editor_dialog_section_buttons_vertical_padding = 2130771969;
    public static int editor_dialog_section_large_spacing = 2130771969;
    public static int editor_dialog_section_small_spacing = 2130771969;
    public static int editor_dialog_textview_margin_bottom = 2130771969;
    public static int editor_dialog_textview_min_height = 2130771969;
    public static int large_card_icon_corner_radius = 2130771969;
    public static int large_card_icon_height = 2130771969;
    public static int large_card_icon_width = 2130771969;
    public static int local_card_cvc_editor_width = 2130771969;
    public static int local_card_cvc_image_horizontal_margin = 2130771969;
    public static int local_card_cvc_image_large_horizontal_margin = 2130771969;
    public static int local_card_expiration_date_editor_width = 2130771969;
    public static int local_iban_footer_start_margin = 2130771969;
    public static int local_iban_footer_top_margin = 2130771969;
    /**
     * Preference-screen autofill spacing; like the rest, these can be reassigned at runtime
     * because the fields are not final.
     */
    public static int pref_autofill_content_spacing = 2130771969;
    public static int pref_autofill_dropdown_bottom_margin = 2130771969;
    public static int pref_autofill_dropdown_vertical_padding = 2130771969;
    public static int pref_autofill_field_bottom_margin = 2130771969;
    public static int pref_autofill_field_extra_large_top_margin = 2130771969;
    public static int pref_autofill_field_horizontal_margin = 2130771969;
    public static int pref_autofill_field_horizontal_padding = 2130771969;
    public static int pref_autofill_field_large_top_margin = 2130771969;
    public static int pref_autofill_field_top_margin = 2130771969;
    public static int pref_autofill_touch_target_padding = 2130771969;
    public static int settings_page_card_icon_end_margin = 2130771969;
    public static int settings_page_margin_between_card_name_and_last_four_digits = 2130771969;
    public static int small_card_icon_corner_radius = 2130771969;
    public static int small_card_icon_height = 2130771969;
    public static int small_card_icon_width = 2130771969;
    public static int square_card_icon_corner_radius = 2130771969;
    public static int square_card_icon_side_length = 2130771969;
}
