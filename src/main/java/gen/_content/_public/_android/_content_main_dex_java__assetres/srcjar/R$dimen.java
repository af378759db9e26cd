/*
 * Holds the int IDs of dimension resources, one non-final public static field per name, in ASCII
 * order. Some names end in words such as alpha, ratio or factor. Each still holds only a resource
 * ID here, not the value itself; the value has to be looked up through that ID.
 */
package gen._content._public._android._content_main_dex_java__assetres.srcjar;

public class R$dimen {
  public static int automotive_ui_scale_factor = 0x7f010001;

  public static int button_bg_vertical_inset = 0x7f010001;

  public static int button_compat_corner_radius = 0x7f010001;

  public static int button_min_width = 0x7f010001;

  public static int button_outlined_border_width = 0x7f010001;

  public static int card_elevation = 0x7f010001;

  public static int chrome_bullet_gap = 0x7f010001;

  public static int chrome_bullet_leading_offset = 0x7f010001;

  public static int config_min_scaling_span = 0x7f010001;

  public static int default_disabled_alpha = 0x7f010001;

  /**
   * There are seven default_elevation_N fields, N from 0 to 6. They are numbered with single
   * digits, so their text order matches their numeric order.
   */
  public static int default_elevation_0 = 0x7f010001;

  public static int default_elevation_1 = 0x7f010001;

  public static int default_elevation_2 = 0x7f010001;

  public static int default_elevation_3 = 0x7f010001;

  public static int default_elevation_4 = 0x7f010001;

  public static int default_elevation_5 = 0x7f010001;

  public static int default_elevation_6 = 0x7f010001;

  /**
   * default_enabled_alpha comes after the elevation names because "el" versus "en" is decided by
   * 'l' < 'n'. The focused and hovered alpha names follow by the same comparison.
   */
  public static int default_enabled_alpha = 0x7f010001;

  public static int default_focused_alpha = 0x7f010001;

  public static int default_focused_hovered_alpha = 0x7f010001;

  public static int default_hovered_alpha = 0x7f010001;

  public static int default_icon_pressed_alpha = 0x7f010001;

  public static int default_list_row_padding = 0x7f010001;

  public static int default_pressed_alpha = 0x7f010001;

  public static int default_ripple_background_border_size = 0x7f010001;

  public static int default_shadow_length_elev_2 = 0x7f010001;

  public static int divider_height = 0x7f010001;

  /**
   * Five drag_shadow_* fields follow. They are ordered by the word after drag_shadow_: border,
   * max, min, resize.
   */
  public static int drag_shadow_border_corner_radius = 0x7f010001;

  public static int drag_shadow_border_size = 0x7f010001;

  public static int drag_shadow_max_size_to_window_ratio = 0x7f010001;

  public static int drag_shadow_min_size = 0x7f010001;

  public static int drag_shadow_resize_ratio = 0x7f010001;

  public static int dropdown_elevation = 0x7f010001;

  public static int dropdown_icon_margin = 0x7f010001;

  public static int dropdown_item_divider_height = 0x7f010001;

  public static int dropdown_item_height = 0x7f010001;

  public static int dropdown_item_label_margin = 0x7f010001;

  /**
   * Several sizes come in pairs with a *_leading name: headline2, headline, text_size_large,
   * text_size_medium and text_size_small. In each pair the bare name comes first, because it is a
   * prefix of the other.
   */
  public static int headline2_size = 0x7f010001;

  public static int headline2_size_leading = 0x7f010001;

  public static int headline_size = 0x7f010001;

  public static int headline_size_leading = 0x7f010001;

  /**
   * Eleven list_menu_* fields follow. The item_* names sit between bg/elevation and popup_* by the
   * first letter after "list_menu_".
   */
  public static int list_menu_bg_corner_radius = 0x7f010001;

  public static int list_menu_elevation = 0x7f010001;

  public static int list_menu_item_horizontal_padding = 0x7f010001;

  public static int list_menu_item_icon_size = 0x7f010001;

  public static int list_menu_item_min_height = 0x7f010001;

  public static int list_menu_item_start_icon_end_margin = 0x7f010001;

  public static int list_menu_item_text_size = 0x7f010001;

  public static int list_menu_popup_max_width = 0x7f010001;

  public static int list_menu_popup_min_width = 0x7f010001;

  public static int list_menu_vertical_padding = 0x7f010001;

  public static int list_menu_width = 0x7f010001;

  public static int list_section_divider_padding = 0x7f010001;

  public static int menu_footer_chip_end_padding = 0x7f010001;

  public static int menu_footer_chip_icon_size = 0x7f010001;

  public static int menu_footer_chip_vertical_inset = 0x7f010001;

  public static int menu_negative_software_vertical_offset = 0x7f010001;

  public static int min_touch_target_size = 0x7f010001;

  public static int popup_bg_corner_radius = 0x7f010001;

  public static int text_edit_suggestion_item_layout_height = 0x7f010001;

  /**
   * The three text sizes are ordered large, medium, small by their letters, not by size.
   */
  public static int text_size_large = 0x7f010001;

  public static int text_size_large_leading = 0x7f010001;

  public static int text_size_medium = 0x7f010001;

  public static int text_size_medium_leading = 0x7f010001;

  public static int text_size_small = 0x7f010001;

  public static int text_size_small_leading = 0x7f010001;

  public static int text_suggestion_popup_elevation = 0x7f010001;

  public static int text_suggestion_popup_vertical_margin = 0x7f010001;

  public static int toast_elevation = 0x7f010001;
}
