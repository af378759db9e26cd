/*
 * Holds the int IDs of color resources, one public static field per name, in ASCII order of name.
 * Each field is a plain non-final int, so it cannot serve as a switch case label or an annotation
 * value. Any class can also assign it, and every later read sees the new number. Names are grouped
 * by shared prefixes, and suffixes such as _dark, _light, _baseline, _alpha_N and _list separate
 * the members of a group. Each suffix makes its own resource and its own field. The code does
 * nothing to choose among the members of a group; callers name the exact field they want.
 */
package gen._content._public._android._content_main_dex_java__assetres.srcjar;

public class R$color {
  /**
   * Twelve fields follow. Four bases (background, blue, line, omnibox) each appear plain, with
   * _dark and with _light. Because of ASCII order, the plain name always comes first and its two
   * suffixed forms follow it.
   */
  public static int adaptive_toolbar_preference_header_background = 0x7f010001;

  public static int adaptive_toolbar_preference_header_background_dark = 0x7f010001;

  public static int adaptive_toolbar_preference_header_background_light = 0x7f010001;

  public static int adaptive_toolbar_preference_header_blue = 0x7f010001;

  public static int adaptive_toolbar_preference_header_blue_dark = 0x7f010001;

  public static int adaptive_toolbar_preference_header_blue_light = 0x7f010001;

  public static int adaptive_toolbar_preference_header_line = 0x7f010001;

  public static int adaptive_toolbar_preference_header_line_dark = 0x7f010001;

  public static int adaptive_toolbar_preference_header_line_light = 0x7f010001;

  public static int adaptive_toolbar_preference_header_omnibox = 0x7f010001;

  public static int adaptive_toolbar_preference_header_omnibox_dark = 0x7f010001;

  public static int adaptive_toolbar_preference_header_omnibox_light = 0x7f010001;

  /**
   * The baseline_* groups (error, neutral, neutral_variant, primary, secondary, tertiary) end in a
   * number and sometimes _alpha_N or _with_ parts. All of these are ordered character by
   * character, not by numeric value.
   */
  public static int baseline_error_40 = 0x7f010001;

  public static int baseline_error_80 = 0x7f010001;

  public static int baseline_neutral_0 = 0x7f010001;

  public static int baseline_neutral_0_alpha_10 = 0x7f010001;

  public static int baseline_neutral_10 = 0x7f010001;

  /**
   * Here baseline_neutral_100 and its _with_ variants come before baseline_neutral_10_alpha_10.
   * Both names match up to "10", and after that '0' (0x30) sorts before '_' (0x5F). A new name has
   * to be placed by this same comparison, not by the size of its number.
   */
  public static int baseline_neutral_100 = 0x7f010001;

  /**
   * Each _with_ name joins several color and alpha parts in one identifier, but it is still one
   * resource with one field. For example,
   * baseline_neutral_10_with_neutral_0_alpha_30_with_neutral_variant_60_alpha_15 is a single ID.
   */
  public static int baseline_neutral_100_with_surface_tint_light_alpha_11 = 0x7f010001;

  public static int baseline_neutral_100_with_surface_tint_light_alpha_12 = 0x7f010001;

  public static int baseline_neutral_100_with_surface_tint_light_alpha_14 = 0x7f010001;

  public static int baseline_neutral_100_with_surface_tint_light_alpha_20 = 0x7f010001;

  public static int baseline_neutral_100_with_surface_tint_light_alpha_5 = 0x7f010001;

  public static int baseline_neutral_100_with_surface_tint_light_alpha_8 = 0x7f010001;

  public static int baseline_neutral_10_alpha_10 = 0x7f010001;

  public static int baseline_neutral_10_alpha_12 = 0x7f010001;

  public static int baseline_neutral_10_alpha_38 = 0x7f010001;

  public static int baseline_neutral_10_with_neutral_0_alpha_30 = 0x7f010001;

  public static int baseline_neutral_10_with_neutral_0_alpha_30_with_neutral_variant_60_alpha_15 = 0x7f010001;

  public static int baseline_neutral_10_with_neutral_90_alpha_38 = 0x7f010001;

  /**
   * These six surface_tint_dark alpha fields run 11, 12, 14, 20, 5, 8. Character comparison puts
   * "1…" and "2…" ahead of "5" and "8". The light set under baseline_neutral_100 above uses the
   * same order.
   */
  public static int baseline_neutral_10_with_surface_tint_dark_alpha_11 = 0x7f010001;

  public static int baseline_neutral_10_with_surface_tint_dark_alpha_12 = 0x7f010001;

  public static int baseline_neutral_10_with_surface_tint_dark_alpha_14 = 0x7f010001;

  public static int baseline_neutral_10_with_surface_tint_dark_alpha_20 = 0x7f010001;

  public static int baseline_neutral_10_with_surface_tint_dark_alpha_5 = 0x7f010001;

  public static int baseline_neutral_10_with_surface_tint_dark_alpha_8 = 0x7f010001;

  public static int baseline_neutral_20 = 0x7f010001;

  public static int baseline_neutral_20_alpha_38 = 0x7f010001;

  public static int baseline_neutral_30 = 0x7f010001;

  public static int baseline_neutral_40 = 0x7f010001;

  public static int baseline_neutral_50 = 0x7f010001;

  public static int baseline_neutral_60 = 0x7f010001;

  public static int baseline_neutral_70 = 0x7f010001;

  public static int baseline_neutral_70_alpha_38 = 0x7f010001;

  public static int baseline_neutral_80 = 0x7f010001;

  public static int baseline_neutral_90 = 0x7f010001;

  public static int baseline_neutral_90_alpha_10 = 0x7f010001;

  public static int baseline_neutral_90_alpha_12 = 0x7f010001;

  public static int baseline_neutral_90_alpha_38 = 0x7f010001;

  public static int baseline_neutral_95 = 0x7f010001;

  public static int baseline_neutral_99 = 0x7f010001;

  /**
   * baseline_neutral_99 comes before baseline_neutral_variant_30 because '9' sorts before 'v'.
   * That is why the variant group starts only after every plain neutral number.
   */
  public static int baseline_neutral_variant_30 = 0x7f010001;

  public static int baseline_neutral_variant_30_alpha_20 = 0x7f010001;

  public static int baseline_neutral_variant_50 = 0x7f010001;

  public static int baseline_neutral_variant_60 = 0x7f010001;

  public static int baseline_neutral_variant_80 = 0x7f010001;

  public static int baseline_neutral_variant_80_alpha_15 = 0x7f010001;

  public static int baseline_neutral_variant_90 = 0x7f010001;

  public static int baseline_neutral_variant_90_alpha_20 = 0x7f010001;

  public static int baseline_primary_10 = 0x7f010001;

  public static int baseline_primary_100 = 0x7f010001;

  public static int baseline_primary_20 = 0x7f010001;

  public static int baseline_primary_30 = 0x7f010001;

  public static int baseline_primary_40 = 0x7f010001;

  public static int baseline_primary_40_alpha_10 = 0x7f010001;

  public static int baseline_primary_40_alpha_12 = 0x7f010001;

  /**
   * baseline_primary_40_alpha_6 comes after _alpha_12 because '6' > '1', and before _alpha_65
   * because "6" is a prefix of "65". Next comes baseline_primary_50, since '4' < '5' decides at
   * the first differing character.
   */
  public static int baseline_primary_40_alpha_6 = 0x7f010001;

  public static int baseline_primary_40_alpha_65 = 0x7f010001;

  public static int baseline_primary_50 = 0x7f010001;

  public static int baseline_primary_60 = 0x7f010001;

  public static int baseline_primary_80 = 0x7f010001;

  public static int baseline_primary_80_alpha_10 = 0x7f010001;

  public static int baseline_primary_80_alpha_20 = 0x7f010001;

  public static int baseline_primary_80_alpha_50 = 0x7f010001;

  public static int baseline_primary_90 = 0x7f010001;

  public static int baseline_primary_95 = 0x7f010001;

  public static int baseline_secondary_10 = 0x7f010001;

  public static int baseline_secondary_25 = 0x7f010001;

  public static int baseline_secondary_30 = 0x7f010001;

  public static int baseline_secondary_35 = 0x7f010001;

  public static int baseline_secondary_70 = 0x7f010001;

  public static int baseline_secondary_70_with_neutral_90_alpha_24 = 0x7f010001;

  public static int baseline_secondary_70_with_neutral_90_alpha_8 = 0x7f010001;

  public static int baseline_secondary_80 = 0x7f010001;

  public static int baseline_secondary_90 = 0x7f010001;

  public static int baseline_secondary_90_with_neutral_10_alpha_24 = 0x7f010001;

  public static int baseline_secondary_90_with_neutral_10_alpha_8 = 0x7f010001;

  public static int baseline_secondary_95 = 0x7f010001;

  public static int baseline_tertiary_30 = 0x7f010001;

  public static int baseline_tertiary_40 = 0x7f010001;

  public static int baseline_tertiary_80 = 0x7f010001;

  public static int baseline_tertiary_90 = 0x7f010001;

  /**
   * The seven black_alpha_* fields run 11, 12, 20, 30, 38, 5, 65, following the same
   * character-by-character order as the alpha suffixes above.
   */
  public static int black_alpha_11 = 0x7f010001;

  public static int black_alpha_12 = 0x7f010001;

  public static int black_alpha_20 = 0x7f010001;

  public static int black_alpha_30 = 0x7f010001;

  public static int black_alpha_38 = 0x7f010001;

  public static int black_alpha_5 = 0x7f010001;

  public static int black_alpha_65 = 0x7f010001;

  public static int blue_when_enabled_dark = 0x7f010001;

  public static int blue_when_enabled_list = 0x7f010001;

  /**
   * The default_bg_color_* group holds three parallel elevation series: elev_N, dark_elev_N and
   * light_elev_N, each with N from 1 to 6. Each series also ends in _baseline. The dark series
   * sorts before the plain elev series because 'd' < 'e'.
   */
  public static int default_bg_color_baseline = 0x7f010001;

  public static int default_bg_color_blue = 0x7f010001;

  public static int default_bg_color_blue_dark = 0x7f010001;

  public static int default_bg_color_blue_light = 0x7f010001;

  public static int default_bg_color_dark = 0x7f010001;

  public static int default_bg_color_dark_elev_1_baseline = 0x7f010001;

  public static int default_bg_color_dark_elev_2_baseline = 0x7f010001;

  public static int default_bg_color_dark_elev_3_baseline = 0x7f010001;

  public static int default_bg_color_dark_elev_4_baseline = 0x7f010001;

  public static int default_bg_color_dark_elev_5_baseline = 0x7f010001;

  public static int default_bg_color_dark_elev_6_baseline = 0x7f010001;

  public static int default_bg_color_elev_1_baseline = 0x7f010001;

  public static int default_bg_color_elev_2_baseline = 0x7f010001;

  public static int default_bg_color_elev_3_baseline = 0x7f010001;

  public static int default_bg_color_elev_4_baseline = 0x7f010001;

  public static int default_bg_color_elev_5_baseline = 0x7f010001;

  public static int default_bg_color_elev_6_baseline = 0x7f010001;

  public static int default_bg_color_light = 0x7f010001;

  public static int default_bg_color_light_elev_1_baseline = 0x7f010001;

  public static int default_bg_color_light_elev_2_baseline = 0x7f010001;

  public static int default_bg_color_light_elev_3_baseline = 0x7f010001;

  public static int default_bg_color_light_elev_4_baseline = 0x7f010001;

  public static int default_bg_color_light_elev_5_baseline = 0x7f010001;

  public static int default_bg_color_light_elev_6_baseline = 0x7f010001;

  public static int default_bg_color_secondary = 0x7f010001;

  public static int default_bg_color_secondary_dark = 0x7f010001;

  public static int default_bg_color_secondary_light = 0x7f010001;

  /**
   * Control, green, icon, red, scrim and text colors follow under default_*. Within each, plain
   * names, _dark and _light forms, and _baseline forms are separate fields.
   */
  public static int default_control_color_active_baseline = 0x7f010001;

  public static int default_control_color_active_dark = 0x7f010001;

  public static int default_control_color_active_light = 0x7f010001;

  public static int default_control_color_highlight_dark = 0x7f010001;

  public static int default_control_color_highlight_light = 0x7f010001;

  public static int default_control_color_normal_baseline = 0x7f010001;

  public static int default_control_color_normal_dark = 0x7f010001;

  public static int default_control_color_normal_light = 0x7f010001;

  public static int default_green = 0x7f010001;

  public static int default_green_dark = 0x7f010001;

  public static int default_green_light = 0x7f010001;

  public static int default_icon_color_accent1_baseline = 0x7f010001;

  public static int default_icon_color_baseline = 0x7f010001;

  public static int default_icon_color_blue_dark = 0x7f010001;

  public static int default_icon_color_blue_light = 0x7f010001;

  public static int default_icon_color_dark = 0x7f010001;

  public static int default_icon_color_disabled_baseline = 0x7f010001;

  public static int default_icon_color_disabled_dark = 0x7f010001;

  /**
   * default_icon_color_disabled_inverse_baseline falls between disabled_dark and disabled_light,
   * because 'd' < 'i' < 'l'.
   */
  public static int default_icon_color_disabled_inverse_baseline = 0x7f010001;

  public static int default_icon_color_disabled_light = 0x7f010001;

  public static int default_icon_color_inverse_baseline = 0x7f010001;

  public static int default_icon_color_inverse_dark = 0x7f010001;

  public static int default_icon_color_inverse_light = 0x7f010001;

  public static int default_icon_color_light = 0x7f010001;

  public static int default_icon_color_on_accent1_baseline = 0x7f010001;

  public static int default_icon_color_on_accent1_container_baseline = 0x7f010001;

  public static int default_icon_color_on_accent1_container_dark = 0x7f010001;

  public static int default_icon_color_on_accent1_container_light = 0x7f010001;

  public static int default_icon_color_on_accent1_dark = 0x7f010001;

  public static int default_icon_color_on_accent1_light = 0x7f010001;

  public static int default_icon_color_secondary_baseline = 0x7f010001;

  public static int default_icon_color_secondary_dark = 0x7f010001;

  public static int default_icon_color_secondary_light = 0x7f010001;

  public static int default_red = 0x7f010001;

  public static int default_red_dark = 0x7f010001;

  public static int default_red_light = 0x7f010001;

  public static int default_scrim_color = 0x7f010001;

  public static int default_text_color_baseline = 0x7f010001;

  public static int default_text_color_blue_baseline = 0x7f010001;

  public static int default_text_color_blue_dark = 0x7f010001;

  public static int default_text_color_blue_light = 0x7f010001;

  public static int default_text_color_dark = 0x7f010001;

  public static int default_text_color_disabled_dark = 0x7f010001;

  public static int default_text_color_disabled_light = 0x7f010001;

  public static int default_text_color_error = 0x7f010001;

  public static int default_text_color_error_dark = 0x7f010001;

  public static int default_text_color_error_light = 0x7f010001;

  public static int default_text_color_light = 0x7f010001;

  /**
   * default_text_color_light_list comes before default_text_color_link_baseline. "lig" versus
   * "lin" is settled by 'g' < 'n', so every link name follows every light name.
   */
  public static int default_text_color_light_list = 0x7f010001;

  public static int default_text_color_link_baseline = 0x7f010001;

  public static int default_text_color_link_dark = 0x7f010001;

  public static int default_text_color_link_disabled_baseline = 0x7f010001;

  public static int default_text_color_link_disabled_dark = 0x7f010001;

  public static int default_text_color_link_disabled_light = 0x7f010001;

  public static int default_text_color_link_light = 0x7f010001;

  public static int default_text_color_list_baseline = 0x7f010001;

  public static int default_text_color_on_accent1_baseline = 0x7f010001;

  public static int default_text_color_on_accent1_baseline_list = 0x7f010001;

  public static int default_text_color_on_accent1_dark = 0x7f010001;

  public static int default_text_color_on_accent1_disabled_baseline = 0x7f010001;

  public static int default_text_color_on_accent1_light = 0x7f010001;

  public static int default_text_color_on_accent2_container_baseline = 0x7f010001;

  public static int default_text_color_secondary_baseline = 0x7f010001;

  public static int default_text_color_secondary_dark = 0x7f010001;

  public static int default_text_color_secondary_light = 0x7f010001;

  public static int default_text_color_secondary_light_list = 0x7f010001;

  public static int default_text_color_secondary_list_baseline = 0x7f010001;

  public static int dialog_bg_color_baseline = 0x7f010001;

  public static int dialog_bg_color_dark_baseline = 0x7f010001;

  public static int dialog_bg_color_light_baseline = 0x7f010001;

  public static int divider_line_bg_color_baseline = 0x7f010001;

  public static int divider_line_bg_color_dark = 0x7f010001;

  public static int divider_line_bg_color_light = 0x7f010001;

  public static int drag_handlebar_color_baseline = 0x7f010001;

  public static int drag_shadow_outline_color = 0x7f010001;

  public static int dropdown_dark_divider_color = 0x7f010001;

  public static int dropdown_divider_color = 0x7f010001;

  /**
   * filled_button_bg and filled_button_bg_color are two different resources. The shorter name
   * sorts first because it is a prefix of the longer one.
   */
  public static int filled_button_bg = 0x7f010001;

  public static int filled_button_bg_color = 0x7f010001;

  public static int filled_button_bg_color_dark = 0x7f010001;

  public static int filled_button_bg_color_disabled = 0x7f010001;

  public static int filled_button_bg_color_disabled_dark = 0x7f010001;

  public static int filled_button_bg_color_disabled_light = 0x7f010001;

  public static int filled_button_bg_color_light = 0x7f010001;

  public static int filled_button_ripple_color = 0x7f010001;

  public static int find_result_bar_active = 0x7f010001;

  public static int find_result_bar_active_border = 0x7f010001;

  public static int find_result_bar_result = 0x7f010001;

  public static int find_result_bar_result_border = 0x7f010001;

  /**
   * The gm3_baseline_surface group has ten fields. The plain name is first, then the _container
   * names, then _dark, _light and the _tint pair, all ordered by the character that follows
   * "surface".
   */
  public static int gm3_baseline_surface = 0x7f010001;

  public static int gm3_baseline_surface_container = 0x7f010001;

  public static int gm3_baseline_surface_container_dark = 0x7f010001;

  public static int gm3_baseline_surface_container_highest_dark = 0x7f010001;

  public static int gm3_baseline_surface_container_light = 0x7f010001;

  public static int gm3_baseline_surface_container_low_light = 0x7f010001;

  public static int gm3_baseline_surface_dark = 0x7f010001;

  public static int gm3_baseline_surface_light = 0x7f010001;

  public static int gm3_baseline_surface_tint_dark = 0x7f010001;

  public static int gm3_baseline_surface_tint_light = 0x7f010001;

  public static int google_blue_50 = 0x7f010001;

  public static int google_blue_grey_500 = 0x7f010001;

  public static int google_blue_grey_900 = 0x7f010001;

  public static int google_green_300 = 0x7f010001;

  public static int google_green_600 = 0x7f010001;

  public static int google_red_300 = 0x7f010001;

  public static int google_red_600 = 0x7f010001;

  public static int green_50 = 0x7f010001;

  public static int hairline_stroke_color_baseline = 0x7f010001;

  public static int hairline_stroke_color_dark = 0x7f010001;

  public static int hairline_stroke_color_light = 0x7f010001;

  public static int header_background_dark = 0x7f010001;

  public static int highlight_color_on_dark_text = 0x7f010001;

  public static int highlight_color_on_light_text = 0x7f010001;

  public static int image_loading_color = 0x7f010001;

  public static int image_loading_color_dark = 0x7f010001;

  public static int image_loading_color_light = 0x7f010001;

  public static int incognito_card_bg_color = 0x7f010001;

  public static int incognito_history_placeholder_bottom_circle_color = 0x7f010001;

  public static int incognito_history_placeholder_stroke_color = 0x7f010001;

  public static int incognito_icon_filled_bg_color = 0x7f010001;

  public static int incognito_icon_filled_bg_color_dark = 0x7f010001;

  public static int incognito_icon_filled_bg_color_light = 0x7f010001;

  public static int infobar_background_color = 0x7f010001;

  public static int iph_highlight_blue = 0x7f010001;

  public static int iph_highlight_blue_dark = 0x7f010001;

  public static int iph_highlight_blue_light = 0x7f010001;

  /**
   * legacy_bg_color_dark_elev_* sorts before legacy_bg_color_elev_* because 'd' < 'e'. The light
   * pair comes last, because 'l' > 'e'.
   */
  public static int legacy_bg_color_dark_elev_1 = 0x7f010001;

  public static int legacy_bg_color_dark_elev_4 = 0x7f010001;

  public static int legacy_bg_color_elev_1 = 0x7f010001;

  public static int legacy_bg_color_elev_4 = 0x7f010001;

  public static int legacy_bg_color_light_elev_1 = 0x7f010001;

  public static int legacy_bg_color_light_elev_4 = 0x7f010001;

  public static int list_menu_item_icon_color_list = 0x7f010001;

  public static int list_menu_item_text_color_list = 0x7f010001;

  public static int material_primary_10 = 0x7f010001;

  public static int material_primary_20 = 0x7f010001;

  public static int material_primary_40 = 0x7f010001;

  public static int material_primary_50 = 0x7f010001;

  public static int material_primary_60 = 0x7f010001;

  public static int material_primary_80 = 0x7f010001;

  public static int material_primary_90 = 0x7f010001;

  public static int material_primary_95 = 0x7f010001;

  public static int menu_action_bar_bg_color_baseline = 0x7f010001;

  public static int menu_action_bar_bg_color_dark_baseline = 0x7f010001;

  public static int menu_action_bar_bg_color_light_baseline = 0x7f010001;

  /**
   * menu_bg_color sits after the menu_action_bar names and before menu_item_*, ordered by the
   * letters 'a' < 'b' < 'i' after "menu_".
   */
  public static int menu_bg_color = 0x7f010001;

  public static int menu_item_bg_color = 0x7f010001;

  public static int menu_item_bg_color_baseline = 0x7f010001;

  public static int menu_item_bg_color_dark_baseline = 0x7f010001;

  public static int menu_item_bg_color_light_baseline = 0x7f010001;

  public static int menu_list_item_divider_color = 0x7f010001;

  public static int menu_list_item_icon_color = 0x7f010001;

  public static int menu_list_item_icon_color_disabled = 0x7f010001;

  public static int menu_list_item_text_color = 0x7f010001;

  public static int menu_list_item_text_color_disabled = 0x7f010001;

  /**
   * modern_grey_800_alpha_38 and modern_grey_900_alpha_38 each follow their own base number,
   * because the base name is a prefix of the alpha name.
   */
  public static int modern_grey_500 = 0x7f010001;

  public static int modern_grey_600 = 0x7f010001;

  public static int modern_grey_700 = 0x7f010001;

  public static int modern_grey_800 = 0x7f010001;

  public static int modern_grey_800_alpha_38 = 0x7f010001;

  public static int modern_grey_900 = 0x7f010001;

  public static int modern_grey_900_alpha_38 = 0x7f010001;

  public static int modern_white = 0x7f010001;

  public static int modern_yellow_300 = 0x7f010001;

  public static int modern_yellow_500 = 0x7f010001;

  public static int ntp_incognito_icon_color = 0x7f010001;

  public static int omnibox_bg_color = 0x7f010001;

  public static int omnibox_bg_color_dark = 0x7f010001;

  public static int omnibox_bg_color_incognito = 0x7f010001;

  public static int omnibox_bg_color_light = 0x7f010001;

  public static int preference_highlighted_bg_color = 0x7f010001;

  public static int preference_highlighted_bg_color_dark = 0x7f010001;

  public static int preference_highlighted_bg_color_light = 0x7f010001;

  public static int price_drop_annotation_bg_color = 0x7f010001;

  public static int price_drop_annotation_bg_color_dark = 0x7f010001;

  public static int price_drop_annotation_bg_color_light = 0x7f010001;

  public static int price_drop_annotation_text_green = 0x7f010001;

  public static int price_drop_annotation_text_green_dark = 0x7f010001;

  public static int price_drop_annotation_text_green_light = 0x7f010001;

  public static int promo_illustration_bg_color = 0x7f010001;

  public static int promo_illustration_bg_color_dark = 0x7f010001;

  public static int promo_illustration_bg_color_light = 0x7f010001;

  public static int rating_star_yellow = 0x7f010001;

  public static int rating_star_yellow_dark = 0x7f010001;

  public static int rating_star_yellow_light = 0x7f010001;

  public static int ripple_color_blue = 0x7f010001;

  public static int ripple_color_blue_dark = 0x7f010001;

  public static int ripple_color_blue_light = 0x7f010001;

  public static int section_header_active_tab_bg_color_baseline = 0x7f010001;

  public static int section_header_bg_color_baseline = 0x7f010001;

  public static int section_header_bg_color_disabled_baseline = 0x7f010001;

  public static int sheet_bg_color_baseline = 0x7f010001;

  public static int snackbar_background_color_baseline = 0x7f010001;

  public static int snackbar_background_color_baseline_dark = 0x7f010001;

  public static int system_neutral1_10 = 0x7f010001;

  public static int system_neutral1_900 = 0x7f010001;

  /**
   * Eighteen fields follow: nine color names, each with a _dark and a _light form, ordered
   * alphabetically by color name. Adding a color to this set means adding both forms.
   */
  public static int tab_group_color_picker_blue_dark = 0x7f010001;

  public static int tab_group_color_picker_blue_light = 0x7f010001;

  public static int tab_group_color_picker_cyan_dark = 0x7f010001;

  public static int tab_group_color_picker_cyan_light = 0x7f010001;

  public static int tab_group_color_picker_green_dark = 0x7f010001;

  public static int tab_group_color_picker_green_light = 0x7f010001;

  public static int tab_group_color_picker_grey_dark = 0x7f010001;

  public static int tab_group_color_picker_grey_light = 0x7f010001;

  public static int tab_group_color_picker_orange_dark = 0x7f010001;

  public static int tab_group_color_picker_orange_light = 0x7f010001;

  public static int tab_group_color_picker_pink_dark = 0x7f010001;

  public static int tab_group_color_picker_pink_light = 0x7f010001;

  public static int tab_group_color_picker_purple_dark = 0x7f010001;

  public static int tab_group_color_picker_purple_light = 0x7f010001;

  public static int tab_group_color_picker_red_dark = 0x7f010001;

  public static int tab_group_color_picker_red_light = 0x7f010001;

  public static int tab_group_color_picker_yellow_dark = 0x7f010001;

  public static int tab_group_color_picker_yellow_light = 0x7f010001;

  public static int text_button_ripple_color_list_baseline = 0x7f010001;

  public static int toast_bg_color_baseline = 0x7f010001;

  /**
   * The thirteen white_alpha_* fields run 12, 20, 24, 32, 38, 5, 50, 6, 60, 65, 70, 75, 8. "5"
   * precedes "50" as a prefix, and "50" precedes "6" since '5' < '6'.
   */
  public static int white_alpha_12 = 0x7f010001;

  public static int white_alpha_20 = 0x7f010001;

  public static int white_alpha_24 = 0x7f010001;

  public static int white_alpha_32 = 0x7f010001;

  public static int white_alpha_38 = 0x7f010001;

  public static int white_alpha_5 = 0x7f010001;

  public static int white_alpha_50 = 0x7f010001;

  public static int white_alpha_6 = 0x7f010001;

  public static int white_alpha_60 = 0x7f010001;

  public static int white_alpha_65 = 0x7f010001;

  public static int white_alpha_70 = 0x7f010001;

  public static int white_alpha_75 = 0x7f010001;

  public static int white_alpha_8 = 0x7f010001;
}
