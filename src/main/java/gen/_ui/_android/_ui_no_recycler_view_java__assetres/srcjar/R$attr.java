/*
 * Holds ids for custom attributes that layouts and styles set on buttons, list menu buttons and
 * text views, such as colours, border width, ripple corner radii, menu placement and leading.
 */
package gen._ui._android._ui_no_recycler_view_java__assetres.srcjar;

public class R$attr {

    /**
     * Several of these names reappear in R$styleable as index fields, such as
     * ButtonCompat_borderColor for borderColor and TextViewWithLeading_leading for leading; the id
     * here names the attribute, while the styleable field gives its position in an obtained
     * TypedArray.
     */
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
    public static int layout;
    public static int leading = 0x7f010001;
    public static int menuHorizontalOverlapAnchor = 0x7f010001;
    public static int menuMaxWidth = 0x7f010001;
    public static int menuPositionedAtEnd = 0x7f010001;
    public static int menuVerticalOverlapAnchor = 0x7f010001;
    public static int rippleColor = 0x7f010001;
    public static int rippleCornerRadiusBottomEnd = 0x7f010001;
    public static int rippleCornerRadiusBottomStart = 0x7f010001;
    public static int rippleCornerRadiusTopEnd = 0x7f010001;
    public static int rippleCornerRadiusTopStart = 0x7f010001;
    public static int verticalInset = 0x7f010001;
}
