/*
 * Holds the int IDs of custom attribute resources, one non-final public static field per name, in
 * ASCII order. Digits and uppercase letters sort before lowercase letters and underscores, so
 * menuHorizontalOverlapAnchor comes before menuMaxWidth ('H' < 'M'). The index fields in
 * R$styleable take their names from these attributes. For example, ButtonCompat_borderColor is
 * named after borderColor.
 */
package gen._content._public._android._content_main_dex_java__assetres.srcjar;

public class R$attr {
  public static int borderColor = 0x7f010001;

  public static int borderWidth = 0x7f010001;

  public static int buttonColor = 0x7f010001;

  public static int buttonTextColor = 0x7f010001;

  public static int globalClickableSpanColor = 0x7f010001;

  public static int globalFilledButtonBgColor = 0x7f010001;

  public static int globalFilledButtonTextColor = 0x7f010001;

  public static int globalLinkTextColor = 0x7f010001;

  public static int globalOutlinedButtonBorderColor = 0x7f010001;

  public static int globalTextButtonRippleColor = 0x7f010001;

  public static int globalTextButtonTextColor = 0x7f010001;

  /**
   * R$styleable.AsyncViewStub_layout takes its name from this field, and
   * TextViewWithLeading_leading takes its name from leading below. Renaming either attribute means
   * renaming the matching index name.
   */
  public static int layout = 0x7f010001;

  public static int leading = 0x7f010001;

  /**
   * The four menu* attributes here are the ones the R$styleable.ListMenuButton_* index fields are
   * named after.
   */
  public static int menuHorizontalOverlapAnchor = 0x7f010001;

  public static int menuMaxWidth = 0x7f010001;

  public static int menuPositionedAtEnd = 0x7f010001;

  public static int menuVerticalOverlapAnchor = 0x7f010001;

  public static int rippleColor = 0x7f010001;

  public static int rippleCornerRadiusBottomEnd = 0x7f010001;

  public static int rippleCornerRadiusBottomStart = 0x7f010001;

  public static int rippleCornerRadiusTopEnd = 0x7f010001;

  public static int rippleCornerRadiusTopStart = 0x7f010001;

  public static int select_dialog_multichoice = 0x7f010001;

  public static int select_dialog_singlechoice = 0x7f010001;

  public static int verticalInset = 0x7f010001;
}
