package gen._content._public._android._content_main_dex_java__assetres.srcjar;

/**
 * Holds styleable data under Android's styleable convention. Each int[] field lists attribute
 * resource IDs for one styleable group. Each int field named Group_attr is the position at which
 * that attribute is read from a typed array fetched with the matching group array. The index names
 * tie back to attribute names in R$attr, or to a platform attribute when the name has an android_
 * prefix.
 */
public class R$styleable {
  /**
   * The int[] fields are non-final and their elements can be changed, so any write through
   * AsyncViewStub or any other array here is seen by every later reader of that array.
   */
  public static int[] AsyncViewStub = { 0x7f010001 };

  public static int AsyncViewStub_layout = 1;

  /**
   * ButtonCompat is followed by ten ButtonCompat_* index names, one for each of R$attr
   * borderColor, borderWidth, buttonColor, buttonTextColor, rippleColor, the four
   * rippleCornerRadius* attributes and verticalInset.
   */
  public static int[] ButtonCompat = { 0x7f010001 };

  public static int ButtonCompat_borderColor = 1;

  public static int ButtonCompat_borderWidth = 1;

  public static int ButtonCompat_buttonColor = 1;

  public static int ButtonCompat_buttonTextColor = 1;

  public static int ButtonCompat_rippleColor = 1;

  public static int ButtonCompat_rippleCornerRadiusBottomEnd = 1;

  public static int ButtonCompat_rippleCornerRadiusBottomStart = 1;

  public static int ButtonCompat_rippleCornerRadiusTopEnd = 1;

  public static int ButtonCompat_rippleCornerRadiusTopStart = 1;

  public static int ButtonCompat_verticalInset = 1;

  /**
   * ListMenuButton pairs with the four menu* attributes in R$attr, through the four
   * ListMenuButton_* names below it.
   */
  public static int[] ListMenuButton = { 0x7f010001 };

  public static int ListMenuButton_menuHorizontalOverlapAnchor = 1;

  public static int ListMenuButton_menuMaxWidth = 1;

  public static int ListMenuButton_menuPositionedAtEnd = 1;

  public static int ListMenuButton_menuVerticalOverlapAnchor = 1;

  public static int[] TextViewWithLeading = { 0x7f010001 };

  /**
   * The android_ prefix marks the platform attribute android:textAppearance. It has no field in
   * R$attr, unlike TextViewWithLeading_leading, which pairs with R$attr.leading.
   */
  public static int TextViewWithLeading_android_textAppearance = 1;

  public static int TextViewWithLeading_leading = 1;
}
