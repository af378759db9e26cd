package gen._content._public._android._content_main_dex_java__assetres.srcjar;

/**
 * Holds the int IDs of string resources, one non-final public static field per name, in ASCII
 * order. Each field is an ID only. The text has to be looked up through it, so the text can differ
 * from what the name suggests.
 */
public class R$string {
  /**
   * Twelve accessibility_* fields follow. The date_picker names come before datetime_picker
   * because '_' sorts before 't'. The toolbar name comes last, after the time_picker names.
   */
  public static int accessibility_date_picker_month = 0x7f010001;

  public static int accessibility_date_picker_week = 0x7f010001;

  public static int accessibility_date_picker_year = 0x7f010001;

  public static int accessibility_datetime_picker_date = 0x7f010001;

  public static int accessibility_datetime_picker_time = 0x7f010001;

  public static int accessibility_list_menu_button = 0x7f010001;

  public static int accessibility_time_picker_ampm = 0x7f010001;

  public static int accessibility_time_picker_hour = 0x7f010001;

  public static int accessibility_time_picker_milli = 0x7f010001;

  public static int accessibility_time_picker_minute = 0x7f010001;

  public static int accessibility_time_picker_second = 0x7f010001;

  public static int accessibility_toolbar_btn_menu = 0x7f010001;

  public static int actionbar_share = 0x7f010001;

  public static int actionbar_textselection_title = 0x7f010001;

  public static int actionbar_web_search = 0x7f010001;

  public static int add_to_dictionary = 0x7f010001;

  public static int copied = 0x7f010001;

  public static int copy_to_clipboard_failure_message = 0x7f010001;

  /**
   * Four date_picker_dialog_* strings follow: clear, other_button_label, set and title, ordered by
   * the word after the prefix.
   */
  public static int date_picker_dialog_clear = 0x7f010001;

  public static int date_picker_dialog_other_button_label = 0x7f010001;

  public static int date_picker_dialog_set = 0x7f010001;

  public static int date_picker_dialog_title = 0x7f010001;

  public static int date_time_picker_dialog_title = 0x7f010001;

  public static int delete_suggestion_text = 0x7f010001;

  public static int elided_url_text_view_url_expanded = 0x7f010001;

  public static int elided_url_text_view_url_truncated = 0x7f010001;

  public static int image_copied = 0x7f010001;

  public static int link_copied = 0x7f010001;

  public static int low_memory_error = 0x7f010001;

  public static int month_picker_dialog_title = 0x7f010001;

  public static int opening_android_media_picker = 0x7f010001;

  public static int opening_file_error = 0x7f010001;

  public static int permission_denied_error = 0x7f010001;

  /**
   * The four profiler_* strings (error, no_storage, started, stopped) are separate IDs ordered
   * alphabetically by their middle word.
   */
  public static int profiler_error_toast = 0x7f010001;

  public static int profiler_no_storage_toast = 0x7f010001;

  public static int profiler_started_toast = 0x7f010001;

  public static int profiler_stopped_toast = 0x7f010001;

  public static int speech_recognition_service_not_found = 0x7f010001;

  /**
   * The time_picker_dialog_* group mixes the am and pm strings with three separator strings and a
   * title. Their order comes from the letters after the prefix: am, hour, minute, pm, second,
   * title.
   */
  public static int time_picker_dialog_am = 0x7f010001;

  public static int time_picker_dialog_hour_minute_separator = 0x7f010001;

  public static int time_picker_dialog_minute_second_separator = 0x7f010001;

  public static int time_picker_dialog_pm = 0x7f010001;

  public static int time_picker_dialog_second_subsecond_separator = 0x7f010001;

  public static int time_picker_dialog_title = 0x7f010001;

  public static int week_picker_dialog_title = 0x7f010001;
}
