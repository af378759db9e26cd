/*
 * Holds the int IDs of view ID resources, one non-final public static field per name, in ASCII
 * order. The names mix camelCase (addToDictionaryButton) and snake_case (date_picker). Uppercase
 * letters sort before lowercase ones, and lowercase letters after the underscore, so
 * addToDictionaryButton comes before ampm because 'd' < 'm'.
 */
package gen._content._public._android._content_main_dex_java__assetres.srcjar;

public class R$id {
  /**
   * These fields are not final, so code that branches on a view's ID has to compare with if/else
   * rather than using them as switch case labels. A case label needs a compile-time constant.
   */
  public static int addToDictionaryButton = 0x7f010001;

  public static int ampm = 0x7f010001;

  public static int chip_cancel_btn = 0x7f010001;

  public static int date_picker = 0x7f010001;

  /**
   * This field has the same name as R$layout.date_time_suggestion. Each class is its own
   * namespace, so both exist, and callers have to qualify each with its class.
   */
  public static int date_time_suggestion = 0x7f010001;

  public static int date_time_suggestion_label = 0x7f010001;

  public static int date_time_suggestion_value = 0x7f010001;

  public static int deleteButton = 0x7f010001;

  public static int divider = 0x7f010001;

  public static int divider_view = 0x7f010001;

  public static int dropdown_label = 0x7f010001;

  public static int dropdown_label_wrapper = 0x7f010001;

  public static int dropdown_popup_window = 0x7f010001;

  public static int dropdown_sublabel = 0x7f010001;

  public static int end_dropdown_icon = 0x7f010001;

  /**
   * hour, minute, second, milli and ampm, together with second_colon and second_dot, are separate
   * IDs for the fields of a time picker layout. They are spread through the list in alphabetical
   * order.
   */
  public static int hour = 0x7f010001;

  public static int menu_item_end_icon = 0x7f010001;

  public static int menu_item_icon = 0x7f010001;

  public static int menu_item_text = 0x7f010001;

  public static int menu_list = 0x7f010001;

  public static int milli = 0x7f010001;

  public static int minute = 0x7f010001;

  public static int pickers = 0x7f010001;

  public static int position_in_year = 0x7f010001;

  public static int second = 0x7f010001;

  public static int second_colon = 0x7f010001;

  public static int second_dot = 0x7f010001;

  /**
   * Ten select_action_menu_* IDs follow, ordered by the word after the prefix. paste_as_plain_text
   * follows paste because paste is its prefix.
   */
  public static int select_action_menu_assist_items = 0x7f010001;

  public static int select_action_menu_copy = 0x7f010001;

  public static int select_action_menu_cut = 0x7f010001;

  public static int select_action_menu_default_items = 0x7f010001;

  public static int select_action_menu_paste = 0x7f010001;

  public static int select_action_menu_paste_as_plain_text = 0x7f010001;

  public static int select_action_menu_select_all = 0x7f010001;

  public static int select_action_menu_share = 0x7f010001;

  public static int select_action_menu_text_processing_items = 0x7f010001;

  public static int select_action_menu_web_search = 0x7f010001;

  public static int start_dropdown_icon = 0x7f010001;

  public static int suggestionContainer = 0x7f010001;

  public static int time_picker = 0x7f010001;

  public static int toast_text = 0x7f010001;

  /**
   * view_mcp, view_model and view_type are plain IDs like the others. They differ only by name.
   */
  public static int view_mcp = 0x7f010001;

  public static int view_model = 0x7f010001;

  public static int view_type = 0x7f010001;

  public static int year = 0x7f010001;
}
