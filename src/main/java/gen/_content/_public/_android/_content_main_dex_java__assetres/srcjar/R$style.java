/*
 * Holds the int IDs of style resources, one non-final public static field per name, in ASCII
 * order. A Java field name cannot hold a dot, so Android's resource tools write a dotted style
 * name with underscores in its place. A field such as TextAppearance_TextLarge may therefore stand
 * for a style spelled with dots or with underscores. Because digits and uppercase letters sort
 * before '_', a name followed by more capitalized words comes before the same name followed by an
 * underscore.
 */
package gen._content._public._android._content_main_dex_java__assetres.srcjar;

public class R$style {
  /**
   * The four AnchoredPopupAnim* styles cover every pairing of End/Start with Bottom/Top. End sorts
   * before Start, and Bottom before Top.
   */
  public static int AnchoredPopupAnimEndBottom = 0x7f010001;

  public static int AnchoredPopupAnimEndTop = 0x7f010001;

  public static int AnchoredPopupAnimStartBottom = 0x7f010001;

  public static int AnchoredPopupAnimStartTop = 0x7f010001;

  /**
   * ButtonCompatBase, FilledButton, OutlinedButton and TextButton are each separate style IDs.
   * FilledButton and TextButton each have a *ThemeOverlay partner directly after them, because the
   * bare name is a prefix of the partner's name.
   */
  public static int ButtonCompatBase = 0x7f010001;

  public static int DropdownPopupWindow = 0x7f010001;

  public static int EndIconMenuAnim = 0x7f010001;

  public static int EndIconMenuAnimBottom = 0x7f010001;

  public static int FilledButton = 0x7f010001;

  public static int FilledButtonThemeOverlay = 0x7f010001;

  public static int HorizontalDivider = 0x7f010001;

  public static int ListMenuItemIconStyle = 0x7f010001;

  public static int ListMenuItemIconStyle_Start = 0x7f010001;

  public static int ListMenuItemStyle = 0x7f010001;

  public static int OutlinedButton = 0x7f010001;

  public static int SelectPopupDialog = 0x7f010001;

  /**
   * StartIconMenuAnim and StartIconMenuAnimBottom mirror EndIconMenuAnim and EndIconMenuAnimBottom
   * above. Each pair sits wherever its first word falls in the order.
   */
  public static int StartIconMenuAnim = 0x7f010001;

  public static int StartIconMenuAnimBottom = 0x7f010001;

  public static int TextAppearance = 0x7f010001;

  public static int TextAppearance_AccentMediumStyle = 0x7f010001;

  public static int TextAppearance_Button_Text_Blue = 0x7f010001;

  public static int TextAppearance_Button_Text_Blue_Dark = 0x7f010001;

  public static int TextAppearance_Button_Text_Filled = 0x7f010001;

  public static int TextAppearance_Button_Text_Filled_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_Button_Text_Inverse = 0x7f010001;

  public static int TextAppearance_ErrorCaption = 0x7f010001;

  /**
   * Here TextAppearance_Headline is followed by Headline2, Headline2Thick and
   * Headline2_Primary_Baseline, then HeadlineThick, and only then Headline_Disabled. The reason is
   * that '2' (0x32) < 'T' (0x54) < '_' (0x5F) at the first character after "Headline".
   */
  public static int TextAppearance_Headline = 0x7f010001;

  public static int TextAppearance_Headline2 = 0x7f010001;

  public static int TextAppearance_Headline2Thick = 0x7f010001;

  public static int TextAppearance_Headline2_Primary_Baseline = 0x7f010001;

  public static int TextAppearance_HeadlineThick = 0x7f010001;

  public static int TextAppearance_HeadlineThick_Primary_Baseline = 0x7f010001;

  public static int TextAppearance_HeadlineThick_Primary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_Headline_Disabled_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_Headline_Disabled_Baseline_Light = 0x7f010001;

  public static int TextAppearance_Headline_Primary_Baseline = 0x7f010001;

  public static int TextAppearance_Headline_Primary_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_Headline_Primary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_ListMenuItem = 0x7f010001;

  public static int TextAppearance_MediumStyle = 0x7f010001;

  public static int TextAppearance_MenuChip_Text_Blue = 0x7f010001;

  public static int TextAppearance_SuggestionPrefixOrSuffix = 0x7f010001;

  public static int TextAppearance_TextAccentLarge = 0x7f010001;

  public static int TextAppearance_TextAccentLarge_Primary_Baseline = 0x7f010001;

  public static int TextAppearance_TextAccentMediumThick = 0x7f010001;

  /**
   * In the TextLarge, TextMedium and TextSmall groups, the *Thick names come before the *_ names
   * of the same size, because 'T' sorts before '_'. For example,
   * TextMediumThick_Secondary_Baseline_Light precedes TextMedium_Blue_Baseline_Dark.
   */
  public static int TextAppearance_TextLarge = 0x7f010001;

  public static int TextAppearance_TextLarge_Blue_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextLarge_Disabled_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextLarge_Disabled_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextLarge_Primary_Baseline = 0x7f010001;

  public static int TextAppearance_TextLarge_Primary_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextLarge_Primary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextLarge_Secondary_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextLarge_Secondary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextMedium = 0x7f010001;

  public static int TextAppearance_TextMediumThick = 0x7f010001;

  public static int TextAppearance_TextMediumThick_Blue_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextMediumThick_Blue_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextMediumThick_Green = 0x7f010001;

  public static int TextAppearance_TextMediumThick_Green_Dark = 0x7f010001;

  public static int TextAppearance_TextMediumThick_Primary_Baseline = 0x7f010001;

  public static int TextAppearance_TextMediumThick_Primary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextMediumThick_Secondary_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextMediumThick_Secondary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextMedium_Blue_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextMedium_Blue_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextMedium_Disabled_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextMedium_Disabled_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextMedium_Error = 0x7f010001;

  public static int TextAppearance_TextMedium_Primary_Baseline = 0x7f010001;

  public static int TextAppearance_TextMedium_Primary_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextMedium_Primary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextMedium_Secondary_Baseline = 0x7f010001;

  public static int TextAppearance_TextMedium_Secondary_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextMedium_Secondary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextSmall = 0x7f010001;

  public static int TextAppearance_TextSmallThick_Secondary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextSmall_Blue_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextSmall_Disabled_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextSmall_Disabled_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextSmall_Primary_Baseline = 0x7f010001;

  public static int TextAppearance_TextSmall_Primary_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextSmall_Primary_Baseline_Light = 0x7f010001;

  public static int TextAppearance_TextSmall_Secondary_Baseline = 0x7f010001;

  public static int TextAppearance_TextSmall_Secondary_Baseline_Dark = 0x7f010001;

  public static int TextAppearance_TextSuggestionButton = 0x7f010001;

  public static int TextAppearance_TextSuggestionButtonText = 0x7f010001;

  public static int TextAppearance_Toast = 0x7f010001;

  public static int TextAppearance_WhiteLink = 0x7f010001;

  /**
   * TextButton sorts after every TextAppearance_* name because 'B' > 'A' at the fifth character.
   * ThemeOverlay_UI_SelectionHandle follows TextButtonThemeOverlay because 'h' > 'e'.
   */
  public static int TextButton = 0x7f010001;

  public static int TextButtonThemeOverlay = 0x7f010001;

  public static int ThemeOverlay_UI_SelectionHandle = 0x7f010001;

  public static int VerticalDivider = 0x7f010001;
}
