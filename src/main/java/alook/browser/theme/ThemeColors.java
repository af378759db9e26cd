/*
 * Holds the app's theme colours as public static fields, and applyTheme recomputes every one of
 * them except shadowColor, MD_GREY and the preset lists from seven flags. applyTheme derives the
 * base palette first (background, surfaces, text, icons), then the toolbar and bar colours, which
 * change when the toolbar is tinted, and last copies values into many alias names. Fields and
 * getters are read directly, so values change only on the next applyTheme call and hold their
 * defaults (0, null, or their initialisers) before the first. The ColorStateList helpers and the
 * preset palette do not depend on the flags.
 */
package alook.browser.theme;

import android.content.res.ColorStateList;

import java.util.ArrayList;

public final class ThemeColors {
    /**
     * Packed ARGB colour ints; each is overwritten on every applyTheme call.
     */
    public static int secondaryIconColor;
    public static int primaryTextColor;
    public static int secondaryTextColor;
    public static int tertiaryTextColor;
    public static int mutedColor;
    public static int iconColor;
    public static int subtitleColor;
    public static int inactiveIconColor;
    public static int emphasisIconColor;
    public static int darkAccentColor;
    public static int accentColor;
    public static int linkColor;
    public static int statusBarColor;
    public static int navigationBarColor;
    public static int sectionColor;
    public static int scrollbarColor;
    public static int outlineColor;
    public static int captionTextColor;
    public static int labelColor;
    public static int lineColor;
    public static int listBackgroundColor;
    public static int thumbColor;
    /**
     * 0.62 under darkTheme and 1.0 otherwise; 0 until applyTheme first runs.
     */
    public static float imageAlpha;
    /**
     * Six hex digits with no '#' and no alpha, picked by the same theme branches as surfaceColor,
     * with highContrastTheme also choosing between two values in the default branch; null before
     * applyTheme.
     */
    public static String surfaceColorHex;
    public static int toolbarBackgroundColor;
    public static int addressBarBackgroundColor;
    public static int toolbarHintColor;
    public static int toolbarDividerColor;
    public static int bottomBarBackgroundColor;
    /** The home page's background: the window's colour, or clear over a wallpaper. */
    public static int homeBackgroundColor;
    public static int toolbarPressedColor;
    public static int toolbarTextColor;
    public static int toolbarSecondaryTextColor;
    public static int toolbarTertiaryTextColor;
    public static int toolbarIconColor;
    public static int toolbarSecondaryIconColor;
    public static int toolbarInactiveIconColor;
    public static int addressFieldColor;
    public static int addressFieldIconColor;
    public static int toolbarOverlayColor;
    public static int backgroundColor;
    public static int separatorColor;
    public static int surfaceColor;
    public static int cardColor;
    public static int panelColor;
    public static int windowBackgroundColor;
    public static int borderColor;
    public static int pressedColor;
    public static int inputBackgroundColor;
    public static int hintTextColor;
    public static int disabledColor;
    // The same colours under the names other screens use; applyTheme sets them with the others.
    public static int disabledTextColor;
    public static int dividerColor;
    public static int listDividerColor;
    public static int tooltipColor;
    public static int menuColor;
    public static int toolbarColor;
    public static int bodyBackgroundColor;
    public static int chipColor;
    public static int buttonBackgroundColor;
    public static int subtleTextColor;
    public static int highlightColor;
    public static int overlayColor;
    public static int buttonTextColor;
    public static int iconTintColor;
    public static int tabTextColor;
    public static int indicatorColor;
    public static int ghostButtonColor;
    public static int placeholderColor;
    public static int searchHintColor;
    public static int navBarColor;
    public static int progressColor;
    public static int rippleColor;
    // And under the names still other screens use; applyTheme sets them too.
    public static int textColor, txtColor, darkText, sectionTextColor, statusTextColor, selectedTextColor;
    public static int customThemeText, accent, buttonColor, buttonNormalColor, normalText, textColorNormal;
    public static int selectedColor, switchColor, buttonPressedColor, pressedText, textColorSelected, iconTint;
    public static int buttonDisabledColor, disabledText, textColorDisabled, tintDisabledColor, secondaryColor;
    public static int tintPressedColor, normalColor, primaryColor, dropdownShadowColor, switchTrackColor;
    public static int accentColorLight, rippleBorderColor, sliderColor, sliderTrackColor, iconSecondaryColor;
    public static int iconPrimaryColor, fillColor, barBackground, textSelectedColor, trayBackground;
    public static int sheetBackground, dragHandle, selectedFill, inactiveColor, topBarColor;
    /**
     * Replaced by imageAlpha on each applyTheme call, so 1 holds only until then.
     */
    public static float iconAlpha = 1f;
    /**
     * applyTheme never sets this, so it is the same in every theme.
     */
    public static int shadowColor = 0x33000000;
    /** The alpha of dimmed images (placeholders and covers) in the current theme. */
    public static float dimRatio = 1f;
    /** Material grey 500: the history list's empty text and date headers. */
    public static final int MD_GREY = 0xFF9E9E9E;
    /**
     * Built once at class load by an anonymous ArrayList subclass whose initialiser adds 41 colour
     * ints; -16731905 and -16739862 each appear twice. applyTheme never changes it, and palette
     * and ColorSelectArr point at this same object, so an edit through any of the three names
     * shows through all of them.
     */
    public static ArrayList<Integer> presetColors = new ArrayList<Integer>() {
        {
            add(-2105377);
            add(-7434606);
            add(-9803158);
            add(-11629577);
            add(-12751641);
            add(-1271498);
            add(-2334164);
            add(-1562083);
            add(-30080);
            add(-59580);
            add(-2818048);
            add(-4589878);
            add(-16718218);
            add(-16725933);
            add(-1408772);
            add(-2817799);
            add(-5635841);
            add(-115);
            add(-5632);
            add(-10752);
            add(-5011201);
            add(-10149889);
            add(-10354454);
            add(-11904);
            add(-28416);
            add(-37632);
            add(-7561473);
            add(-16731905);
            add(-16739862);
            add(-24960);
            add(-49920);
            add(-2282496);
            add(-8333057);
            add(-16731905);
            add(-16739862);
            add(-4412764);
            add(-8825528);
            add(-11652050);
            add(-8060929);
            add(-16718337);
            add(-16729900);
        }
    };
    /** The same preset list object under the names the colour pickers use. */
    public static ArrayList<Integer> palette = presetColors;
    public static ArrayList<Integer> ColorSelectArr = presetColors;

    /**
     * colorStateList, stateList, textStateList and createButtonColors each return
     * createColorStateList's result for the same arguments; only the name differs.
     */
    public static ColorStateList colorStateList(int normal, int active, int disabled) {
        return createColorStateList(normal, active, disabled);
    }

    public static ColorStateList stateList(int normal, int active, int disabled) {
        return createColorStateList(normal, active, disabled);
    }

    public static ColorStateList textStateList(int normal, int active, int disabled) {
        return createColorStateList(normal, active, disabled);
    }

    /**
     * Each getter reads its field live, returning whatever the last applyTheme set;
     * getItemBackgroundColor returns cardColor.
     */
    public static int getDisabledTextColor() { return disabledTextColor; }
    public static int getDividerColor() { return dividerColor; }
    public static int getTooltipColor() { return tooltipColor; }
    public static int getToolbarColor() { return toolbarColor; }
    public static int getToolbarTextColor() { return toolbarTextColor; }
    public static int getBodyBackgroundColor() { return bodyBackgroundColor; }
    public static int getChipColor() { return chipColor; }
    public static int getSubtleTextColor() { return subtleTextColor; }
    public static int getGhostButtonColor() { return ghostButtonColor; }
    public static int getItemBackgroundColor() { return cardColor; }
    public static float getDimRatio() { return dimRatio; }

    public static ColorStateList createButtonColors(int normal, int active, int disabled) {
        return createColorStateList(normal, active, disabled);
    }

    /**
     * States are tested in order and the first matching set wins. The first three sets give
     * active, so a view in any of them gets active even when the fourth would also match. The
     * fourth, a negated id, matches a view without that state and gives disabled, and the empty
     * set last gives normal to everything else.
     */
    public static ColorStateList createColorStateList(int normal, int active, int disabled) {
        return new ColorStateList(new int[][]{new int[]{16842919}, new int[]{16842908}, new int[]{16843518}, new int[]{-16842910}, new int[0]}, new int[]{active, active, active, disabled, normal});
    }

    /**
     * Flags resolve by priority: darkTheme wins over lightTheme, and the default branch runs when
     * neither is set. pureBlackTheme changes values only in the lightTheme branch,
     * highContrastTheme mostly in the default branch, and tintToolbar, isTransparent and
     * highContrastToolbar only toolbar and address-bar colours. Steps run base palette first
     * because later steps read both locals and fields set earlier.
     */
    public static void applyTheme(boolean darkTheme, boolean lightTheme, boolean pureBlackTheme, boolean tintToolbar, boolean isTransparent, boolean highContrastTheme, boolean highContrastToolbar) {
        // 0 when the toolbar is tinted and its colors switch to overlay values
        int opaqueToolbar = 1;
        int transparent = 0;
        // darkMode is 1 under darkTheme or lightTheme and 0 only when both are false; it picks
        // linkColor, the status and navigation bar colours and dimRatio.
        int darkMode;
        if (!darkTheme && !lightTheme) {
            darkMode = 0;
        } else {
            darkMode = 1;
        }
        // card and toolbarText start with fallbacks kept by branches that never set them:
        // lightTheme with pureBlackTheme keeps this card value, and a tinted transparent toolbar
        // keeps this text value.
        int card = -16777216;
        int toolbarText = -1;
        int background;
        if (darkTheme) {
            background = -15066598;
        } else if (lightTheme) {
            if (pureBlackTheme) {
                background = -16777216;
            } else {
                background = -15461356;
            }
        } else {
            background = -1;
        }
        backgroundColor = background;
        int separator;
        if (darkTheme) {
            separator = -12961222;
        } else if (lightTheme) {
            if (pureBlackTheme) {
                separator = -16777216;
            } else {
                separator = -14408668;
            }
        } else {
            separator = -2565928;
        }
        separatorColor = separator;
        int darkSurface = -14606047;
        // addressField starts at the default branch's surface number and survives only for a
        // tinted transparent toolbar.
        int addressField = -855310;
        int surface;
        if (darkTheme) {
            surface = -14606047;
        } else if (lightTheme) {
            if (pureBlackTheme) {
                surface = -16777216;
            } else {
                surface = -15592942;
            }
        } else {
            surface = -855310;
        }
        surfaceColor = surface;
        surfaceColorHex = darkTheme ? "212121" : lightTheme ? pureBlackTheme ? "000000" : "121212" : highContrastTheme ? "ffffff" : "f2f2f2";
        if (darkTheme) {
            card = -14606047;
        } else if (lightTheme) {
            if (!pureBlackTheme) {
                card = -15592942;
            }
        } else {
            card = -394759;
        }
        cardColor = card;
        // darkTheme gives darkSurface, lightTheme its own value, and the default branch the last
        // one.
        panelColor = !darkTheme ? lightTheme ? -14803426 : -855310 : darkSurface;
        windowBackgroundColor = background;
        borderColor = !darkTheme && !lightTheme ? -1380103 : -12171190;
        // section starts at the lightTheme value, which the block further down leaves in place for
        // lightTheme; the same number is lightTheme's pressed colour.
        int section = -12763839;
        int pressed;
        if (darkTheme) {
            pressed = -13421773;
        } else if (lightTheme) {
            pressed = -12763839;
        } else {
            pressed = -2039584;
        }
        pressedColor = pressed;
        inputBackgroundColor = darkTheme ? -13816531 : lightTheme ? -13815755 : -1183502;
        // secondaryText starts with the darkTheme value, which hintTextColor also uses; the block
        // further down replaces it for the other two branches.
        int secondaryText = -7960954;
        hintTextColor = darkTheme ? -7960954 : lightTheme ? -4998976 : -10919058;
        int listBackground = -12500671;
        disabledColor = darkTheme ? -12500671 : lightTheme ? -10394002 : -4735290;
        int darkOutline = -10395295;
        secondaryIconColor = darkTheme ? -10395295 : lightTheme ? -6773065 : -8483943;
        int darkCaption = -6381922;
        int primaryText;
        if (darkTheme) {
            primaryText = -6381922;
        } else if (lightTheme) {
            primaryText = -1;
        } else if (highContrastTheme) {
            primaryText = -12828605;
        } else {
            primaryText = -13290187;
        }
        primaryTextColor = primaryText;
        // toolbarSecondaryText starts at lightTheme's secondary-text number and keeps it only for
        // a tinted transparent toolbar; toolbarSecondaryIcon starts at the default branch's
        // secondary-text number and keeps it only for a tinted toolbar on a solid background.
        int toolbarSecondaryText = -2171170;
        int toolbarSecondaryIcon = -11250604;
        if (!darkTheme) {
            if (lightTheme) {
                secondaryText = -2171170;
            } else {
                secondaryText = -11250604;
            }
        }
        secondaryTextColor = secondaryText;
        // Starts at the default branch's tertiary number and keeps it only for a tinted toolbar on
        // a solid background.
        int toolbarTertiaryText = -9079435;
        tertiaryTextColor = darkTheme ? -10395295 : lightTheme ? -3355444 : -9079435;
        // subtitle starts at the value mutedColor uses outside darkTheme; the block further down
        // leaves it for lightTheme, so it is also lightTheme's subtitle.
        int subtitle = -5592406;
        mutedColor = darkTheme ? -12500671 : -5592406;
        // Starts at the default branch's value, the same number the default icon uses; darkTheme
        // and lightTheme overwrite it.
        int emphasisIcon = -10723485;
        int icon;
        if (darkTheme) {
            icon = -10395295;
        } else if (lightTheme) {
            icon = -3355444;
        } else if (highContrastTheme) {
            icon = -12828605;
        } else {
            icon = -10723485;
        }
        iconColor = icon;
        if (darkTheme) {
            subtitle = -11447983;
        } else if (!lightTheme) {
            if (highContrastTheme) {
                subtitle = -10066330;
            } else {
                subtitle = -8749953;
            }
        }
        subtitleColor = subtitle;
        // Starts at lightTheme's inactive-icon number and keeps it only for a tinted toolbar on a
        // solid background.
        int toolbarInactiveIcon = -8553091;
        int inactiveIcon;
        if (darkTheme) {
            inactiveIcon = -12500671;
        } else if (lightTheme) {
            inactiveIcon = -8553091;
        } else {
            inactiveIcon = -10723485;
        }
        inactiveIconColor = inactiveIcon;
        if (darkTheme) {
            emphasisIcon = -8421505;
        } else if (lightTheme) {
            emphasisIcon = -1;
        }
        emphasisIconColor = emphasisIcon;
        darkAccentColor = darkTheme ? -15174890 : lightTheme ? -14639587 : -13318311;
        accentColor = darkTheme ? -16360270 : lightTheme ? -16087809 : -16745729;
        // linkColor follows darkMode, so darkTheme and lightTheme share one link colour while
        // accentColor differs per branch.
        linkColor = darkMode != 0 ? -16225844 : -16087809;
        // imageAlpha dims only under darkTheme, whereas dimRatio at the end follows darkMode and
        // so also dims under lightTheme.
        imageAlpha = darkTheme ? 0.62f : 1.0f;
        if (darkTheme) {
            section = -13421773;
        } else if (!lightTheme) {
            section = -1052689;
        }
        sectionColor = section;
        scrollbarColor = darkTheme ? -11316397 : lightTheme ? -10658463 : -3092272;
        outlineColor = !darkTheme ? lightTheme ? -8418923 : -7169630 : darkOutline;
        captionTextColor = !darkTheme ? lightTheme ? -2827809 : -13222586 : darkCaption;
        labelColor = darkTheme ? -8418409 : lightTheme ? -6574141 : -10191210;
        lineColor = darkTheme ? -12500671 : lightTheme ? -11250604 : -2236963;
        if (darkTheme) {
            listBackground = -13487818;
        } else if (!lightTheme) {
            listBackground = -855310;
        }
        listBackgroundColor = listBackground;
        thumbColor = darkTheme ? -11250604 : lightTheme ? -8553091 : -5197646;
        // Tinting is ignored under darkTheme: opaqueToolbar stays 1 there whatever tintToolbar
        // says.
        if (!darkTheme && tintToolbar) {
            opaqueToolbar = 0;
        }
        // cardColor was stored earlier, so replacing card here changes only the status bar colour
        // in the default branch.
        if (darkMode == 0) {
            card = -12432556;
        }
        statusBarColor = card;
        int navigation;
        if (darkMode != 0) {
            navigation = background;
        } else {
            navigation = -14342099;
        }
        navigationBarColor = navigation;
        // Final bar colours: a tinted toolbar gives the status bar 0 and the navigation bar one
        // fixed value; otherwise the status bar takes card and the navigation bar takes the
        // background when darkMode is 1, or a fixed value in the default branch.
        statusBarColor = opaqueToolbar == 0 ? 0 : card;
        navigationBarColor = opaqueToolbar == 0 ? -584767443 : navigation;
        // A tinted toolbar gets 0 for its background, divider and address bar, and the bottom bar
        // and home background follow it; otherwise the address bar takes the page background under
        // highContrastTheme and surface elsewhere.
        toolbarBackgroundColor = opaqueToolbar != 0 ? background : 0;
        toolbarDividerColor = opaqueToolbar == 0 ? 0 : separator;
        addressBarBackgroundColor = opaqueToolbar != 0 ? highContrastTheme ? background : surface : 0;
        bottomBarBackgroundColor = opaqueToolbar != 0 ? background : transparent;
        homeBackgroundColor = bottomBarBackgroundColor;
        // pressedColor was stored earlier, so these tinted values reach only toolbarPressedColor,
        // with isTransparent choosing between them.
        if (opaqueToolbar == 0) {
            if (isTransparent) {
                pressed = 872415231;
            } else {
                pressed = 855638016;
            }
        }
        toolbarPressedColor = pressed;
        int overlay;
        if (darkTheme) {
            overlay = 1644167167;
        } else if (lightTheme) {
            overlay = -855638017;
        } else {
            overlay = 1610612736;
        }
        toolbarOverlayColor = overlay;
        // A tinted toolbar overrides the theme overlay with one of two values chosen by
        // isTransparent, equal to the darkTheme and default-branch overlays above.
        if (opaqueToolbar == 0) {
            if (isTransparent) {
                overlay = 1644167167;
            } else {
                overlay = 1610612736;
            }
        }
        toolbarOverlayColor = overlay;
        // An opaque toolbar copies the theme's primary text, a tinted one on a solid background
        // uses the default branch's primary-text number, and a tinted transparent one keeps
        // toolbarText's starting value.
        if (opaqueToolbar != 0) {
            toolbarText = primaryText;
        } else if (!isTransparent) {
            toolbarText = -13290187;
        }
        toolbarTextColor = toolbarText;
        if (opaqueToolbar != 0) {
            toolbarSecondaryText = secondaryText;
        } else if (!isTransparent) {
            toolbarSecondaryText = -11250604;
        }
        toolbarSecondaryTextColor = toolbarSecondaryText;
        // An opaque toolbar takes subtitle here, not tertiary text; a tinted transparent one gets
        // a fixed value, and a tinted solid one keeps the starting value.
        if (opaqueToolbar != 0) {
            toolbarTertiaryText = subtitle;
        } else if (isTransparent) {
            toolbarTertiaryText = -3355444;
        }
        toolbarTertiaryTextColor = toolbarTertiaryText;
        // For a tinted toolbar the icons take the toolbar text colour, so both follow
        // isTransparent; icon keeps this value for addressFieldIconColor when highContrastToolbar
        // is set.
        if (opaqueToolbar == 0) {
            icon = toolbarText;
        }
        toolbarIconColor = icon;
        if (opaqueToolbar != 0) {
            toolbarSecondaryIcon = subtitle;
        } else if (isTransparent) {
            toolbarSecondaryIcon = -855310;
        }
        toolbarSecondaryIconColor = toolbarSecondaryIcon;
        if (opaqueToolbar != 0) {
            toolbarInactiveIcon = inactiveIcon;
        } else if (isTransparent) {
            toolbarInactiveIcon = -1426063361;
        }
        toolbarInactiveIconColor = toolbarInactiveIcon;
        // An opaque toolbar's hint uses the theme icon colour, a tinted one the secondary icon
        // colour just chosen.
        toolbarHintColor = opaqueToolbar != 0 ? icon : toolbarSecondaryIcon;
        // An opaque toolbar's field takes the high-contrast primary-text number under
        // highContrastTheme in the default branch and surface otherwise; a tinted solid toolbar
        // uses its secondary icon colour, and a tinted transparent one keeps the starting value.
        if (opaqueToolbar != 0) {
            if (highContrastTheme && darkMode == 0) {
                addressField = -12828605;
            } else {
                addressField = surface;
            }
        } else if (!isTransparent) {
            addressField = toolbarSecondaryIcon;
        }
        addressFieldColor = addressField;
        // Under highContrastTheme in the default branch the field icon matches the field colour;
        // otherwise, without highContrastToolbar, it takes the toolbar secondary icon, and with it
        // keeps icon, the theme icon or, when tinted, the toolbar text.
        if (highContrastTheme && darkMode == 0) {
            icon = addressField;
        } else if (!highContrastToolbar) {
            icon = toolbarSecondaryIcon;
        }
        addressFieldIconColor = icon;
        // The aliases read fields assigned above, so this block must stay after them; each chained
        // assignment gives every name in the chain the same value.
        disabledTextColor = tertiaryTextColor;
        dividerColor = separatorColor;
        listDividerColor = separatorColor;
        tooltipColor = panelColor;
        menuColor = panelColor;
        toolbarColor = toolbarBackgroundColor;
        bodyBackgroundColor = backgroundColor;
        chipColor = surfaceColor;
        buttonBackgroundColor = surfaceColor;
        subtleTextColor = secondaryTextColor;
        highlightColor = accentColor;
        overlayColor = toolbarOverlayColor;
        buttonTextColor = accentColor;
        iconTintColor = iconColor;
        tabTextColor = primaryTextColor;
        indicatorColor = accentColor;
        ghostButtonColor = pressedColor;
        placeholderColor = hintTextColor;
        searchHintColor = hintTextColor;
        navBarColor = navigationBarColor;
        progressColor = accentColor;
        rippleColor = pressedColor;
        // The bars (NavigationBarView) are painted primaryTextColor: their text and icons take the page colour.
        textColor = backgroundColor;
        txtColor = darkText = sectionTextColor = statusTextColor = selectedTextColor = primaryTextColor;
        customThemeText = toolbarTextColor;
        accent = buttonColor = buttonNormalColor = normalText = textColorNormal = selectedColor = accentColor;
        switchColor = buttonPressedColor = pressedText = textColorSelected = darkAccentColor;
        iconTint = buttonDisabledColor = disabledText = textColorDisabled = tintDisabledColor = secondaryColor = disabledColor;
        tintPressedColor = normalColor = primaryColor = dropdownShadowColor = switchTrackColor = iconColor;
        accentColorLight = linkColor;
        rippleBorderColor = secondaryTextColor;
        sliderColor = subtitleColor;
        sliderTrackColor = hintTextColor;
        iconSecondaryColor = separatorColor;
        iconPrimaryColor = fillColor = barBackground = backgroundColor;
        textSelectedColor = surfaceColor;
        trayBackground = sheetBackground = panelColor;
        dragHandle = outlineColor;
        selectedFill = pressedColor;
        inactiveColor = inactiveIconColor;
        topBarColor = toolbarBackgroundColor;
        iconAlpha = imageAlpha;
        // Images are dimmed a little on dark backgrounds.
        dimRatio = darkMode != 0 ? 0.8f : 1f;
    }
}
