/*
 * Holds attribute sets for custom views, each an int[] of attribute ids, plus index fields named
 * Set_attribute. A view passes the array to Context.obtainStyledAttributes and reads each value
 * from the returned TypedArray at the matching index field.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$styleable {

    public static int AsyncViewStub_layout = 0x00000001;
    public static int ButtonCompat_borderColor = 0x00000001;
    public static int ButtonCompat_borderWidth = 0x00000001;
    public static int ButtonCompat_buttonColor = 0x00000001;
    public static int ButtonCompat_buttonTextColor = 0x00000001;
    public static int ButtonCompat_rippleColor = 0x00000001;
    public static int ButtonCompat_rippleCornerRadiusBottomEnd = 0x00000001;
    public static int ButtonCompat_rippleCornerRadiusBottomStart = 0x00000001;
    public static int ButtonCompat_rippleCornerRadiusTopEnd = 0x00000001;
    public static int ButtonCompat_rippleCornerRadiusTopStart = 0x00000001;
    public static int ButtonCompat_verticalInset = 0x00000001;
    public static int ListMenuButton_menuHorizontalOverlapAnchor = 0x00000001;
    public static int ListMenuButton_menuMaxWidth = 0x00000001;
    public static int ListMenuButton_menuPositionedAtEnd = 0x00000001;
    public static int ListMenuButton_menuVerticalOverlapAnchor = 0x00000001;
    /**
     * The android_ part marks the platform attribute android:textAppearance, read in the same set
     * as the custom leading attribute.
     */
    public static int TextViewWithLeading_android_textAppearance = 0x00000001;
    public static int TextViewWithLeading_leading = 0x00000001;
    public static int[] AsyncViewStub = { 0x7f010001 };
    public static int[] ButtonCompat = { 0x7f010001 };
    public static int[] ListMenuButton = { 0x7f010001 };
    public static int[] TextViewWithLeading = { 0x7f010001 };
}
