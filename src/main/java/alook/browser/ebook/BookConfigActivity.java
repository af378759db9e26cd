/*
 * Builds the e-book settings screen as a MenuFragment of toggle, bottom-sheet and button rows.
 * Each row shows the current value read from BookPrefs and carries a handler object that writes
 * the user's choice back through BookPrefs. populateOptions clears and refills the fragment. It
 * runs once from createFragment and again through refresh after the restore-defaults dialog
 * removes the stored keys.
 */
package alook.browser.ebook;

import app.ui.util.AppSettings;
import app.ui.util.ResourceUtils;

import alook.browser.R;

import android.content.DialogInterface;

import kotlin.Unit;

import app.ui.DialogsKt;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import org.jetbrains.anko.AlertBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.items.BottomSheetItem;
import app.items.ButtonItem;
import app.items.MenuFragment;
import app.items.SettingsBaseActivity;
import app.items.ToggleItem;

/**
 * 书籍设置。
 */
public final class BookConfigActivity extends SettingsBaseActivity {
    @Override
    public MenuFragment createFragment() {
        // The title uses the shared "setting" string, and all rows are added before the fragment
        // is returned.
        MenuFragment fragment = MenuFragment.Companion.newInstance(ResourceUtils.getString(R.string.setting));
        populateOptions(fragment);
        return fragment;
    }

    /**
     * Clearing first means a second call, coming from refresh, does not append duplicate rows.
     */
    public final void populateOptions(final MenuFragment fragment) {
        fragment.clearItems();

        // 简体/繁体
        if (AppSettings.isChineseLocale()) {
            // The current label is found by using the stored script code as a list index. This is
            // valid because names lists its labels in code order, 0 to 2.
            final ArrayList<String> convertOptions = ChineseScript.Companion.names();
            final String currentConvert = convertOptions.get(BookPrefs.getAutoConvert().getCode());
            // This row only appears for Chinese locales. ChineseScript.convert also returns text
            // unchanged outside them.
            fragment.addItem(new BottomSheetItem("简繁体", currentConvert, convertOptions, null, false, new AutoConvertOption(convertOptions), 24, null));
        }

        // 其他设置
        MenuFragment.addDivider(fragment, null, 1, null);

        fragment.addItem(new ToggleItem(R.string.leave_blank_at_bottom, BookPrefs.isBottomBlank(), null, false, BottomBlankToggle.INSTANCE, 12, null));
        fragment.addItem(new ToggleItem(R.string.display_time_and_battery, BookPrefs.isDisplayTime(), null, false, DisplayTimeToggle.INSTANCE, 12, null));
        fragment.addItem(new ToggleItem(R.string.both_sides_next_page, BookPrefs.isBothNextPage(), null, false, BothSidesToggle.INSTANCE, 12, null));

        // 翻页设置
        MenuFragment.addDivider(fragment, null, 1, null);

        fragment.addItem(new ToggleItem(R.string.transition_style, BookPrefs.isTransitionAnimation(), null, false, TransitionToggle.INSTANCE, 12, null));
        fragment.addItem(new ToggleItem(R.string.volume_key_to_turn_pages, BookPrefs.isVolumePage(), null, false, VolumeKeyToggle.INSTANCE, 12, null));

        // Uses the same index-equals-code rule as the script row; for example, a stored Sepia
        // background (code 2) shows backOptions.get(2).
        final ArrayList<String> backOptions = BookBackground.Companion.names();
        fragment.addItem(new BottomSheetItem(
                R.string.background_color,
                backOptions.get(BookPrefs.getBackground().getCode()),
                backOptions,
                null, false,
                new BackgroundOption(backOptions),
                24, null));

        MenuFragment.addDivider(fragment, null, 1, null);

        fragment.addItem(new ToggleItem(R.string.medium_bold, BookPrefs.isMediumFont(), null, false, MediumFontToggle.INSTANCE, 12, null));

        // Sizes are offered as strings, and FontSizeOption parses the chosen string back to an
        // int.
        final ArrayList<Integer> sizeOptions = CollectionsKt.arrayListOf(new Integer[]{14, 15, 16, 17, 18, 19, 20, 22, 24, 26, 28, 30, 35, 40});
        // The current value is the stored number as text. A stored size outside this list, for
        // example 21, is still shown as current even though it cannot be picked.
        final String currentSize = String.valueOf(BookPrefs.getFontSize());
        final ArrayList<String> sizeNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sizeOptions, 10));
        for (Integer size : sizeOptions) {
            sizeNames.add(String.valueOf(size.intValue()));
        }
        fragment.addItem(new BottomSheetItem(
                R.string.font_size,
                currentSize,
                sizeNames,
                null, false,
                FontSizeOption.INSTANCE,
                24, null));
        // Line spacing works the same way as font size, with LineSpaceOption parsing the chosen
        // string back to an int.
        final ArrayList<Integer> lineSpaceOptions = CollectionsKt.arrayListOf(new Integer[]{0, 3, 7, 10, 12, 15, 18, 20, 25, 30});
        final String currentLineSpace = String.valueOf(BookPrefs.getLineSpace());
        final ArrayList<String> lineSpaceNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lineSpaceOptions, 10));
        for (Integer lineSpace : lineSpaceOptions) {
            lineSpaceNames.add(String.valueOf(lineSpace.intValue()));
        }
        fragment.addItem(new BottomSheetItem(
                R.string.line_space,
                currentLineSpace,
                lineSpaceNames,
                null, false,
                LineSpaceOption.INSTANCE,
                24, null));

        MenuFragment.addDivider(fragment, null, 1, null);

        // 恢复默认
        fragment.addItem(new ButtonItem(R.string.restore_default, new Function0() {
            @Override
            public Object invoke() {
                restoreDefaults();
                return Unit.INSTANCE;
            }

            // Shows a confirmation dialog titled restore_default. RestoreConfirmDialog adds its OK
            // and cancel buttons, and OK clears the stored settings and rebuilds this same
            // fragment.
            private void restoreDefaults() {
                final Function1<? super AlertBuilder<? extends DialogInterface>, Unit> initBuilder = new RestoreConfirmDialog(BookConfigActivity.this, fragment);
                DialogsKt.createDialogWithDefaults(BookConfigActivity.this, R.string.restore_default, null, initBuilder, 2, null);
            }
        }));
    }

    /**
     * Static entry point used by RestoreOkListener to rebuild the rows once the defaults are
     * restored.
     */
    public static final void refresh(final BookConfigActivity activity, final MenuFragment fragment) {
        activity.populateOptions(fragment);
    }
}
