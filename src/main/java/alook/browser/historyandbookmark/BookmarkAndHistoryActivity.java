/*
 * Shows bookmarks and history as two pages of a ViewPager beneath a header bar holding an order
 * toggle, a two-segment control and a Done button, all built in code in onCreate. The segmented
 * control and the pager keep each other in step: a segment tap reaches onIndexSelected, which
 * moves the pager, and a page swipe reaches FolderPageChangeListener, which sets the segment.
 * Opened bookmark folders are extra BookmarkFragment instances tagged "BookmarkFolder", added over
 * the root layout and pushed on the back stack. Refresh and back handling look for that tag first
 * and otherwise use the pager's bookmark page. The shared BookmarkFragment.sortSettings holds the
 * sort direction and the last opened folder's uuid, which the first resume reopens.
 */
package alook.browser.historyandbookmark;

import alook.browser.BaseActivity;
import alook.browser.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import alook.browser.AppUtils;
import app.ui.util.CommonExtensionsKt;
import app.ui.util.Dimens;
import app.ui.util.ResultListener;

import history.BookmarkHistoryListener;
import app.history.HistoryFragment;
import history.HistoryViewPager;
import history.RealmObjectHelper;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko._FrameLayout;

import app.data.RecentSites;

import alook.browser.theme.ThemeColors;

import app.ui.IndexListener;
import app.ui.SegmentedControl;
import app.ui.Separator;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.support.v4.SupportV4ListenersKt;
import org.jetbrains.anko.support.v4.__ViewPager_OnPageChangeListener;
import org.jetbrains.anko.$$Anko$Factories$Sdk15ViewGroup;

public final class BookmarkAndHistoryActivity extends ResultListener implements IndexListener, BookmarkHistoryListener {
    public TextView doneBtn;
    /**
     * The pager's bookmark page, recorded by the adapter's getItem for position 0; it stays null
     * until the pager first builds that page, and every use checks for null.
     */
    public BookmarkFragment bookmarkFragment;
    public android.widget.TextView orderButton;
    public BookmarkPagerAdapter pagerAdapter;
    public SegmentedControl segmentControl;
    public HistoryViewPager viewPager;

    /**
     * Static accessor for the segmented control, used by FolderPageChangeListener to mirror page
     * changes.
     */
    public static final SegmentedControl getSegmentControl(BookmarkAndHistoryActivity activity) {
        return activity.segmentControl;
    }

    public static final void setBookmarkFragment(BookmarkAndHistoryActivity activity, BookmarkFragment fragment) {
        activity.bookmarkFragment = fragment;
    }

    /**
     * Flips the shared ascending flag, then relabels the button and reloads the open folder, or
     * the root bookmark page, so the list is shown in the new order.
     */
    public static final void onOrderButtonClick(BookmarkAndHistoryActivity activity, android.view.View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        BookmarkFragment.SortSettings settings = BookmarkFragment.sortSettings;
        settings.setAscending(!settings.isAscending());
        activity.updateOrderButton();
        activity.refreshBookmarkFolder();
    }

    public static final void onDoneButtonClick(BookmarkAndHistoryActivity activity, android.view.View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * The uninitialized-property call throws, so calling this before onCreate has assigned the
     * Done button fails rather than passing null on.
     */
    @Override
    public void setDoneVisible(boolean visible) {
        android.widget.TextView doneBtn2;
        if (this.doneBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("doneBtn");
            doneBtn2 = null;
        } else {
            android.widget.TextView doneBtn3 = this.doneBtn;
            if (doneBtn3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("doneBtn");
                doneBtn3 = null;
            }
            doneBtn2 = doneBtn3;
        }
        CommonExtensionsKt.setVisibleOrHidden(doneBtn2, visible);
    }

    /**
     * Every call adds a new fragment over the root container, whose id is set in onCreate. The
     * "BookmarkFolder" tag is what refreshBookmarkFolder and handleBack search for, and the
     * back-stack entry lets back remove the folder again.
     */
    @Override
    public void openFolder(RecentSites folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setCurrentFolder(folder);
        fragment.setListener(this);
        CommonExtensionsKt.beginSlideOrFadeTransaction(getSupportFragmentManager(), false).add(R.id.bookmark_history_root_id, fragment, "BookmarkFolder").addToBackStack("BookmarkFolder").commit();
    }

    /**
     * Returns the chosen url to the caller as an extra named "url" with result code -1, which is
     * Activity.RESULT_OK, and closes the screen.
     */
    @Override 
    public void returnUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intent intent = new Intent();
        intent.putExtra("url", url);
        setResult(-1, intent);
        finish();
    }

    /**
     * Prefers the fragment tagged as an opened folder. If there is none, it reloads the root
     * bookmark page; if neither exists, nothing happens.
     */
    public final void refreshBookmarkFolder() {
        BookmarkFragment bookmarkFragment2;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("BookmarkFolder");
        if (fragment instanceof BookmarkFragment) {
            bookmarkFragment2 = (BookmarkFragment) fragment;
        } else {
            bookmarkFragment2 = null;
        }
        BookmarkFragment bookmarkFrag = bookmarkFragment2;
        if (bookmarkFrag != null) {
            bookmarkFrag.reloadItems();
        } else if (this.bookmarkFragment != null) {
            BookmarkFragment bookmarkFragment3 = this.bookmarkFragment;
            bookmarkFragment3.reloadItems();
        }
    }

    /**
     * The order button is shown only while segment 0 (bookmarks) is selected. Its label reads
     * "descending" while the ascending flag is set and "ascending" otherwise. It throws if called
     * before onCreate has built the header.
     */
    public final void updateOrderButton() {
        SegmentedControl segmentedControl;
        android.widget.TextView textView2;
        if (this.orderButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("orderButton");
            textView2 = null;
        } else {
            textView2 = this.orderButton;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("orderButton");
                textView2 = null;
            }
        }
        if (this.segmentControl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uiSegmentedControl");
            segmentedControl = null;
        } else {
            segmentedControl = this.segmentControl;
            if (segmentedControl == null) {
                Intrinsics.throwUninitializedPropertyAccessException("uiSegmentedControl");
                segmentedControl = null;
            }
        }
        CommonExtensionsKt.setVisibleOrHidden(textView2, segmentedControl.getCurrentPage() == 0);
        if (this.orderButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("orderButton");
        }
        Sdk15PropertiesKt.setTextResource(orderButton, BookmarkFragment.sortSettings.isAscending() ? R.string.descending : R.string.ascending);
    }

    /**
     * Only the pager's root bookmark page is reloaded here; an opened folder fragment is not
     * touched.
     */
    @Override
    public void reloadBookmarkFragment() {
        if (this.bookmarkFragment != null) {
            BookmarkFragment bookmarkFragment2 = this.bookmarkFragment;
            bookmarkFragment2.reloadItems();
        }
    }

    /**
     * For request code 1011 this screen closes first, and then the returned data URI, or null when
     * no intent came back, is passed to the base activity's processUri, if a base activity exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1011) {
            finish();
            BaseActivity activity = AppUtils.getBaseActivity();
            if (activity != null) {
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }
                activity.processUri(uri);
            }
        }
    }

    /**
     * Two fixed pages: position 0 is a new BookmarkFragment, which is also stored in
     * bookmarkFragment, and any other position is a HistoryFragment.
     */
    public final class BookmarkPagerAdapter extends FragmentPagerAdapter {

    public BookmarkPagerAdapter(FragmentManager fm) {
        super(fm);
        Intrinsics.checkNotNullParameter(fm, "fm");
    }

    // Page count: bookmarks and history.
    @Override
    public int getCount() {
        return 2;
    }

    // Page fragment for the given position.
    @Override
    public Fragment getItem(int position) {
        // Both page types are held as RealmObjectHelper so the listener can be set in one place
        // for either.
        RealmObjectHelper fragment;
        if (position == 0) {
            BookmarkFragment bookmark = new BookmarkFragment();
            fragment = bookmark;
            BookmarkAndHistoryActivity.setBookmarkFragment(BookmarkAndHistoryActivity.this, bookmark);
        } else {
            fragment = new HistoryFragment();
        }
        fragment.setListener(BookmarkAndHistoryActivity.this);
        return fragment;
    }
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 32 is WindowManager's SOFT_INPUT_ADJUST_RESIZE, so the window resizes when the keyboard
        // opens instead of being covered.
        getWindow().setSoftInputMode(32);
        // The segment labels follow the pager's positions: index 0 is bookmarks and index 1 is
        // history, which onIndexSelected relies on when it passes the index straight to the pager.
        ArrayList sortOptions = CollectionsKt.arrayListOf(getString(R.string.bookmarks), getString(R.string.history));

        View contentView = $$Anko$Factories$Sdk15ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(this, 0));
        _FrameLayout rootLayout = (_FrameLayout) contentView;

        // The header hosts the three header controls as children placed with FrameLayout
        // parameters: the order button at the start, the segments in the centre and Done at the
        // end.
        Separator separator = new Separator(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0), false, false);
        Separator header = separator;
        TextView orderButtonView = new TextView(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(header), 0), null);
        TextView orderText = orderButtonView;
        // The text starts empty; updateOrderButton sets the real label on every resume.
        orderText.setText((CharSequence) "");
        orderText.setGravity(17);
        CommonExtensionsKt.setTextSizeValue(orderText, 17.5f);
        Sdk15PropertiesKt.setSingleLine(orderText, true);
        CommonExtensionsKt.setThinStroke(orderText);
        orderText.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
        orderText.setPadding(DimensionsKt.dip(orderText.getContext(), 12), 0, DimensionsKt.dip(orderText.getContext(), 12), 0);
        CommonExtensionsKt.setSelectableBorderlessBackground(orderText);
        // Captured so the click lambdas can reach the activity through the static handlers.
        final BookmarkAndHistoryActivity activity = this;
        orderText.setOnClickListener((v) -> onOrderButtonClick(activity, v));
        AnkoInternals.INSTANCE.addView(header, (View) orderButtonView);
        FrameLayout.LayoutParams orderParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
        orderParams.setMarginStart(Dimens.getSpacing());
        orderButtonView.setLayoutParams(orderParams);
        this.orderButton = orderButtonView;
        SegmentedControl segmentedControl = new SegmentedControl(sortOptions, AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(header), 0));
        segmentedControl.setListener((IndexListener) this);
        AnkoInternals.INSTANCE.addView(header, (View) segmentedControl);
        FrameLayout.LayoutParams segmentParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), Dimens.getSegmentHeight());
        segmentParams.gravity = 17;
        segmentedControl.setLayoutParams(segmentParams);
        this.segmentControl = segmentedControl;
        TextView doneButtonView = new TextView(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(header), 0), null);
        TextView doneText = doneButtonView;
        doneText.setText(AppUtils.getContext().getString(R.string.done));
        doneText.setGravity(17);
        CommonExtensionsKt.setTextSizeValue(doneText, 17.5f);
        Sdk15PropertiesKt.setSingleLine(doneText, true);
        CommonExtensionsKt.setMediumStroke(doneText);
        doneText.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
        doneText.setPadding(DimensionsKt.dip(doneText.getContext(), 12), 0, DimensionsKt.dip(doneText.getContext(), 12), 0);
        CommonExtensionsKt.setSelectableBorderlessBackground(doneText);
        doneText.setOnClickListener((v) -> onDoneButtonClick(activity, v));
        AnkoInternals.INSTANCE.addView(header, (View) doneText);
        FrameLayout.LayoutParams doneParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
        doneParams.gravity = 8388613;
        doneParams.setMarginEnd(Dimens.getSpacing());
        doneText.setLayoutParams(doneParams);
        this.doneBtn = doneText;
        AnkoInternals.INSTANCE.addView(rootLayout, (View) header);
        header.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getControlSize()));
        // The root layout's id is the container into which openFolder adds folder fragments,
        // layered over the pager.
        rootLayout.setId(R.id.bookmark_history_root_id);

        HistoryViewPager pagerView = new HistoryViewPager(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
        HistoryViewPager pager = pagerView;
        // FragmentPagerAdapter ties its page fragments to the pager's view id, so the pager needs
        // a fixed id for those fragments to be found again.
        pager.setId(R.id.bookmark_history_viewpager);
        this.pagerAdapter = new BookmarkPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(this.pagerAdapter);
        // Configures Anko's page-change listener so that each page selection is forwarded to
        // FolderPageChangeListener, which updates the segmented control.
        final class PageChangeSetup extends Lambda implements Function1 {

            public PageChangeSetup() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                configurePager((__ViewPager_OnPageChangeListener) o);
                return Unit.INSTANCE;
            }

            public final void configurePager(__ViewPager_OnPageChangeListener configurable) {
                Intrinsics.checkNotNullParameter(configurable, "$this$onPageChangeListener");
                configurable.onPageSelected(new FolderPageChangeListener(BookmarkAndHistoryActivity.this));
            }
        }
        SupportV4ListenersKt.onPageChangeListener(pager, new PageChangeSetup());
        AnkoInternals.INSTANCE.addView(rootLayout, (View) pager);
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent());
        // The top margin equals the header height, so the pages start below the header instead of
        // under it.
        pagerParams.topMargin = Dimens.getControlSize();
        pager.setLayoutParams(pagerParams);
        this.viewPager = pager;
        AnkoInternals.INSTANCE.addView(this, contentView);

        Bundle extras = getIntent().getExtras();
        // A true "history" boolean extra opens the history page; when it is missing or there are
        // no extras, the pager stays on bookmarks.
        boolean showHistory = extras != null && extras.getBoolean("history");
        if (showHistory) {
            HistoryViewPager historyPager = this.viewPager;
            historyPager.setCurrentItem(1);
        }
    }

    /**
     * On the first resume, the folder saved by uuid is reopened if a lookup finds it. On later
     * resumes the visible bookmark list is reloaded instead. Either way the order button is
     * refreshed last.
     */
    @Override
    public void onResume() {
        RecentSites bookmarkFolder;
        super.onResume();
        if (isFirstResume()) {
            RecentSites bookmarkFolder2 = null;
            String lastFolderUuid = BookmarkFragment.sortSettings.getLastFolderUuid();
            if (lastFolderUuid != null) {
                bookmarkFolder = CommonExtensionsKt.findDownloadByUuid(lastFolderUuid);
            } else {
                bookmarkFolder = null;
            }
            RecentSites lastFolder = bookmarkFolder;
            if (lastFolder != null) {
                bookmarkFolder2 = lastFolder;
            }
            RecentSites lastFolder2 = bookmarkFolder2;
            if (lastFolder2 != null) {
                openFolder(lastFolder2);
            }
        } else {
            refreshBookmarkFolder();
        }
        updateOrderButton();
    }

    /**
     * Back is handled in this order. An open folder in edit mode only leaves edit mode. An open
     * folder that is not editing reloads the root page and then falls through to the default back
     * handling, which pops it. With no folder open, back leaves edit mode on the root bookmark
     * page when it is showing and editing; otherwise it falls through to the default.
     */
    @Override
    public void handleBack() {
        HistoryViewPager viewPager2;
        boolean z;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("BookmarkFolder");
        BookmarkFragment bookmarkFragment2 = null;
        if (fragment instanceof BookmarkFragment) {
            bookmarkFragment2 = (BookmarkFragment) fragment;
        }
        BookmarkFragment bookmarkFolder = bookmarkFragment2;
        if (bookmarkFolder != null && bookmarkFolder.isEditMode()) {
            bookmarkFolder.toggleEditMode();
            return;
        } else if (bookmarkFolder != null) {
            if (this.bookmarkFragment != null) {
                BookmarkFragment bookmarkFragment3 = this.bookmarkFragment;
                bookmarkFragment3.reloadItems();
            }
        } else {
            if (this.viewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                viewPager2 = null;
            } else {
                viewPager2 = this.viewPager;
                if (viewPager2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    viewPager2 = null;
                }
            }
            // The flag is true only when page 0 is showing and the root bookmark fragment exists
            // and is in edit mode; the history page always falls through.
            if (viewPager2.getCurrentItem() != 0 || this.bookmarkFragment == null) {
                z = false;
            } else {
                BookmarkFragment bookmarkFragment4 = this.bookmarkFragment;
                z = bookmarkFragment4.isEditMode();
            }
            if (z) {
                if (this.bookmarkFragment != null) {
                    BookmarkFragment bookmarkFragment5 = this.bookmarkFragment;
                    bookmarkFragment5.toggleEditMode();
                    return;
                }
                return;
            }
        }
        updateOrderButton();
        super.handleBack();
    }

    /**
     * Moves the pager to the tapped segment. Done is shown on the history page, or on the bookmark
     * page when its fragment exists and is not editing. For example, index 0 with no bookmark
     * fragment yet hides Done, while index 1 always shows it.
     */
    @Override
    public void onIndexSelected(int index) {
        HistoryViewPager viewPager2;
        android.widget.TextView doneBtn2;
        if (this.viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            viewPager2 = null;
        } else {
            viewPager2 = this.viewPager;
            if (viewPager2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                viewPager2 = null;
            }
        }
        viewPager2.setCurrentItem(index);
        if (this.doneBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("doneBtn");
            doneBtn2 = null;
        } else {
            boolean z = true;
            if (index != 1 && (this.bookmarkFragment == null || BookmarkAndHistoryActivity.this.bookmarkFragment.isEditMode())) {
                z = false;
            }
            android.widget.TextView doneBtn3 = this.doneBtn;
            if (doneBtn3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("doneBtn");
                doneBtn2 = null;
            } else {
                doneBtn2 = doneBtn3;
            }
            CommonExtensionsKt.setVisibleOrHidden(doneBtn2, z);
        }
        updateOrderButton();
    }
}
