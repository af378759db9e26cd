package gen._content._public._android._content_main_dex_java__assetres.srcjar;

/**
 * Holds the int IDs of thirteen layout resources, one non-final public static field per name, in
 * ASCII order.
 */
public class R$layout {
  public static int custom_toast_layout = 0x7f010001;

  public static int date_time_picker_dialog = 0x7f010001;

  /**
   * This field shares its name with R$id.date_time_suggestion. Within each class the names are
   * unique, so the two do not clash, but they are separate fields.
   */
  public static int date_time_suggestion = 0x7f010001;

  public static int dropdown_item = 0x7f010001;

  public static int horizontal_divider = 0x7f010001;

  public static int list_menu_item = 0x7f010001;

  public static int list_menu_layout = 0x7f010001;

  public static int list_section_divider = 0x7f010001;

  public static int multi_field_time_picker_dialog = 0x7f010001;

  /**
   * Three text_edit_suggestion_* layouts follow: container, item and list_footer, ordered by the
   * word after the prefix.
   */
  public static int text_edit_suggestion_container = 0x7f010001;

  public static int text_edit_suggestion_item = 0x7f010001;

  public static int text_edit_suggestion_list_footer = 0x7f010001;

  public static int two_field_date_picker = 0x7f010001;
}
