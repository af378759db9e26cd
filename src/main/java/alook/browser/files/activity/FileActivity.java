/*
 * Hosts a browsable folder view made of stacked FileViewFragment instances inside one container,
 * under a header bar and a horizontal path bar driven by a PathAdapter. onCreate builds the whole
 * view tree in code, adds the first fragment for the folder passed in the intent, and fills the
 * path bar with the storage root, any ancestors and the start folder. Opening a folder through
 * onFileSelected pushes a fragment and a path entry together. The back press and
 * onNavigateToFolder pop both, so the path list and the fragment stack change in step. The
 * activity registers on the app event bus in onCreate and unregisters in onDestroy, and while
 * registered each FileUpdateEvent refreshes the top fragment.
 */
package alook.browser.files.activity;

import alook.browser.AppUtils;
import app.ui.util.CommonExtensionsKt;
import app.ui.util.Dimens;

import alook.browser.BaseActivity;
import alook.browser.BrowserActivity;
import alook.browser.R;
import alook.browser.files.fragment.FileViewFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.webview.PageData;

import alook.browser.theme.ThemeColors;

import app.ui.Separator;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import downloads.BookmarkImporter;
import downloads.FileUpdateEvent;

import org.jetbrains.anko.DimensionsKt;

import navigation.NavigationHandler;
import navigation.PathAdapter;

import filebrowser.FileActionListener;
import filebrowser.SettingsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko._RelativeLayout;
import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.text.StringsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko.$$Anko$Factories$Sdk15ViewGroup;
import org.jetbrains.anko.recyclerview.v7.$$Anko$Factories$RecyclerviewV7ViewGroup;

/**
 * Acts as both the path bar's navigation handler and each created fragment's file action listener,
 * so taps in either place come back here to change the fragment stack and header.
 */
public final class FileActivity extends BaseActivity implements NavigationHandler, FileActionListener {
  public ImageButton actionBarBackButton;
  /**
   * Its label switches between select and done in toggleSelectMode, and it is the anchor that the
   * search button is placed against.
   */
  public TextView actionBarSelectButton;
  public ImageButton actionBarSearchButton;
  /**
   * Holds one path entry per level shown in the path bar; its last entry is treated as the folder
   * on screen.
   */
  public PathAdapter titleRecyclerViewAdapter;
  public TextView actionBarTitle;
  public RecyclerView actionBarRecyclerView;
  /**
   * Shares the back button's start position and starts hidden; toggleSelectMode shows exactly one
   * of the two at a time.
   */
  public TextView selectAllDeselectAllBtn;

  public final void setSelectAllDeselectAllBtnView(TextView selectAllDeselectAllBtn) {
    this.selectAllDeselectAllBtn = selectAllDeselectAllBtn;
  }

  public final ImageButton getActionBarBackButton() {
    return this.actionBarBackButton;
  }

  public final void setActionBarBackButton(ImageButton backButton) {
    this.actionBarBackButton = backButton;
  }

  public final TextView getSelectAllDeselectAllBtn() {
    return this.selectAllDeselectAllBtn;
  }

  public final TextView getActionBarSelectButton() {
    return this.actionBarSelectButton;
  }

  public final void setActionBarSelectButton(TextView actionBarSelectButton) {
    this.actionBarSelectButton = actionBarSelectButton;
  }

  public final void setActionBarSearchButton(ImageButton actionBarSearchButton) {
    this.actionBarSearchButton = actionBarSearchButton;
  }

  public final PathAdapter getTitleRecyclerViewAdapter() {
    return this.titleRecyclerViewAdapter;
  }

  public final void setTitleRecyclerViewAdapter(PathAdapter adapter) {
    this.titleRecyclerViewAdapter = adapter;
  }

  public final TextView getActionBarTitle() {
    return this.actionBarTitle;
  }

  public final void setActionBarTitle(TextView actionBarTitle) {
    this.actionBarTitle = actionBarTitle;
  }

  public final RecyclerView getActionBarRecyclerView() {
    return this.actionBarRecyclerView;
  }

  public final void setActionBarRecyclerView(RecyclerView recyclerView) {
    this.actionBarRecyclerView = recyclerView;
  }

  public final void onSelectAll() {
    this.getCurrentFileViewFragment().selectAll();
  }

  /**
   * Flips the fragment's mode first, then reads the new mode back, so the header always matches
   * the fragment even if toggleSelect declines to change it.
   */
  public final void toggleSelectMode() {
    this.getCurrentFileViewFragment().toggleSelect();
    if (this.getCurrentFileViewFragment().isSelectMode()) {
      this.getActionBarSelectButton().setText(R.string.done);
      CommonExtensionsKt.setBoldStyle(this.getActionBarSelectButton());
      CommonExtensionsKt.setGone(this.getActionBarBackButton(), true);
      CommonExtensionsKt.setGone(this.getSelectAllDeselectAllBtn(), false);
    } else {
      this.getActionBarSelectButton().setText(R.string.select);
      CommonExtensionsKt.setNormalStyle(this.getActionBarSelectButton());
      CommonExtensionsKt.setGone(this.getActionBarBackButton(), false);
      CommonExtensionsKt.setGone(this.getSelectAllDeselectAllBtn(), true);
    }

  }

  /**
   * Back is handled in priority order: leave select mode, then close a focused search, then finish
   * when at most one fragment is attached, and only otherwise pop one level.
   */
  @Override
  public void onBackPressedDefault() {
    if (this.getCurrentFileViewFragment().isSelectMode()) {
      this.toggleSelectMode();
    } else if (CommonExtensionsKt.isVisible(this.getCurrentFileViewFragment().getSearchView()) && this.getCurrentFileViewFragment().getSearchView().isFocused()) {
      this.getCurrentFileViewFragment().closeSearch(false);
    } else if (this.getSupportFragmentManager().getFragments().size() <= 1) {
      super.onBackPressedDefault();
    } else {
      // The last path entry is dropped before the super call pops the fragment, so the two stacks
      // shrink together; the fragment found afterwards is refreshed and its folder shown as the
      // title.
      this.getTitleRecyclerViewAdapter().removeLast();
      this.getTitleRecyclerViewAdapter().notifyDataSetChanged();
      super.onBackPressedDefault();
      FileViewFragment currentFileViewFragment = this.getCurrentFileViewFragment();
      currentFileViewFragment.refresh();
      this.getActionBarTitle().setText(BookmarkImporter.getFolderDisplayName(this.getCurrentFileViewFragment().getCurrentFolder()));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().setSoftInputMode(32);
    // The start folder comes from the "file" extra; a missing intent, a missing extra or a value
    // that is not a File all fall back to the external storage root.
    Intent intent = this.getIntent();
    Serializable fileExtra;
    if (intent != null) {
      fileExtra = intent.getSerializableExtra("file");
    } else {
      fileExtra = null;
    }

    File startFolder = fileExtra instanceof File ? (File) fileExtra : null;
    if (startFolder == null) {
      startFolder = BookmarkImporter.getExternalStorageRoot();
    }

    $$Anko$Factories$Sdk15ViewGroup factories = $$Anko$Factories$Sdk15ViewGroup.INSTANCE;
    Function1<Context, _FrameLayout> frameLayoutFactory = factories.getFRAME_LAYOUT();
    AnkoInternals internals = AnkoInternals.INSTANCE;
    // Builds a root frame with three stacked children: a header of button-size height, a path bar
    // of action-bar height below it, and the fragment container below both, each placed by top
    // margins.
    View rootView = frameLayoutFactory.invoke(internals.wrapContextIfNeeded(this, 0));
    _FrameLayout root = (_FrameLayout) rootView;
    Context headerContext = internals.wrapContextIfNeeded(internals.getContext(root), 0);
    Separator header = new Separator(headerContext, false, false);
    View headerLayoutView = (View) factories.getRELATIVE_LAYOUT().invoke(internals.wrapContextIfNeeded(internals.getContext(header), 0));
    _RelativeLayout headerLayout = (_RelativeLayout) headerLayoutView;

    Context backButtonContext = internals.wrapContextIfNeeded(internals.getContext(headerLayout), 0);
    ImageButton backButton = new ImageButton(backButtonContext, null);
    backButton.setImageResource(R.drawable.ic_action_back);
    backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
    backButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
    CommonExtensionsKt.applySelectableBackground(backButton);
    FileActivity activity = this;
    backButton.setOnClickListener(v -> onBackButtonClick(activity, v));
    internals.addView(headerLayout, backButton);
    int backButtonWidth = Dimens.getButtonSize();
    int backButtonHeight = CustomLayoutPropertiesKt.getMatchParent();
    // The back button gets the same start margin as the select-all button, so swapping them in
    // select mode leaves the header layout unchanged.
    ViewGroup.MarginLayoutParams backButtonParams = new RelativeLayout.LayoutParams(backButtonWidth, backButtonHeight);
    backButtonParams.setMarginStart(Dimens.getSideMargin());
    backButton.setLayoutParams(backButtonParams);
    setActionBarBackButton(backButton);

    // Guards against a null string before setting the text, keeping the Android default label when
    // none is returned.
    String selectAllText = AppUtils.getAppContext().getString(R.string.select_all);
    Context selectAllContext = internals.wrapContextIfNeeded(internals.getContext(headerLayout), 0);
    TextView selectAllButton = new TextView(selectAllContext, null);
    if (selectAllText != null) {
      selectAllButton.setText(selectAllText);
    }
    selectAllButton.setGravity(17);
    CommonExtensionsKt.setScaledTextSize(selectAllButton, 17.5F);
    Sdk15PropertiesKt.setSingleLine(selectAllButton, true);
    CommonExtensionsKt.setNormalStyle(selectAllButton);
    selectAllButton.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
    int selectAllPaddingStart = DimensionsKt.dip(selectAllButton.getContext(), 12);
    selectAllButton.setPadding(selectAllPaddingStart, 0, DimensionsKt.dip(selectAllButton.getContext(), 12), 0);
    CommonExtensionsKt.applySelectableBackground(selectAllButton);
    CommonExtensionsKt.setGone(selectAllButton, true);
    // Capped at three button widths, which matches the title's side margins so this button cannot
    // overlap the title.
    selectAllButton.setMaxWidth(Dimens.getButtonSize() * 3);
    selectAllButton.setOnClickListener(v -> onSelectAllClick(activity, v));
    internals.addView(headerLayout, selectAllButton);
    int selectAllWidth = CustomLayoutPropertiesKt.getWrapContent();
    int selectAllHeight = CustomLayoutPropertiesKt.getMatchParent();
    ViewGroup.MarginLayoutParams selectAllParams = new RelativeLayout.LayoutParams(selectAllWidth, selectAllHeight);
    selectAllParams.setMarginStart(Dimens.getSideMargin());
    selectAllButton.setLayoutParams(selectAllParams);
    setSelectAllDeselectAllBtnView(selectAllButton);

    Context titleContext = internals.wrapContextIfNeeded(internals.getContext(headerLayout), 0);
    TextView titleView = new TextView(titleContext, null);
    titleView.setText("");
    Sdk15PropertiesKt.setTextColor(titleView, ThemeColors.rippleBorderColor);
    titleView.setTextSize(18.0F);
    titleView.setMaxLines(1);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setGravity(17);
    CommonExtensionsKt.setBoldStyle(titleView);
    internals.addView(headerLayout, titleView);
    int titleWidth = CustomLayoutPropertiesKt.getMatchParent();
    int titleHeight = CustomLayoutPropertiesKt.getWrapContent();
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(titleWidth, titleHeight);
    // Together with the side margins of three button sizes, this keeps the centred title text
    // clear of the buttons on both sides; longer titles end in an ellipsis.
    titleParams.addRule(13);
    int titleMargin = Dimens.getButtonSize() * 3;
    titleParams.setMargins(titleMargin, 0, titleMargin, 0);
    titleView.setLayoutParams(titleParams);
    setActionBarTitle(titleView);

    String selectText = AppUtils.getAppContext().getString(R.string.select);
    Context selectContext = internals.wrapContextIfNeeded(internals.getContext(headerLayout), 0);
    TextView selectButton = new TextView(selectContext, null);
    if (selectText != null) {
      selectButton.setText(selectText);
    }
    selectButton.setGravity(17);
    CommonExtensionsKt.setScaledTextSize(selectButton, 17.5F);
    Sdk15PropertiesKt.setSingleLine(selectButton, true);
    CommonExtensionsKt.setNormalStyle(selectButton);
    selectButton.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
    int selectPaddingStart = DimensionsKt.dip(selectButton.getContext(), 12);
    selectButton.setPadding(selectPaddingStart, 0, DimensionsKt.dip(selectButton.getContext(), 12), 0);
    CommonExtensionsKt.applySelectableBackground(selectButton);
    // The id lets the search button's layout rule below position it relative to this button, so
    // the id must be set before that rule is used.
    selectButton.setId(R.id.action_bar_select_button);
    selectButton.setMinimumWidth(Dimens.getButtonSize());
    selectButton.setMaxWidth(Dimens.getButtonSize() * 2);
    selectButton.setOnClickListener(v -> onSelectButtonClick(activity, v));
    internals.addView(headerLayout, selectButton);
    int selectWidth = CustomLayoutPropertiesKt.getWrapContent();
    int selectHeight = CustomLayoutPropertiesKt.getMatchParent();
    RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(selectWidth, selectHeight);
    selectParams.addRule(21);
    // The end margin depends on AppUtils.isLargeScreen: the normal side margin on large screens
    // and the wide one otherwise.
    selectParams.setMarginEnd(AppUtils.isLargeScreen() ? Dimens.getSideMargin() : Dimens.getSideMarginWide());
    selectButton.setLayoutParams(selectParams);
    setActionBarSelectButton(selectButton);

    Context searchContext = internals.wrapContextIfNeeded(internals.getContext(headerLayout), 0);
    ImageButton searchButton = new ImageButton(searchContext, null);
    searchButton.setImageResource(R.drawable.ic_action_search);
    searchButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
    searchButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
    CommonExtensionsKt.applySelectableBackground(searchButton);
    searchButton.setOnClickListener(v -> onSearchButtonClick(activity, v));
    internals.addView(headerLayout, searchButton);
    int searchWidth = Dimens.getActionBarHeight();
    int searchHeight = Dimens.getButtonSize();
    RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(searchWidth, searchHeight);
    // Places the search button next to the select button by that button's id, so both move
    // together when the select label changes width.
    searchParams.addRule(16, R.id.action_bar_select_button);
    searchButton.setLayoutParams(searchParams);
    setActionBarSearchButton(searchButton);

    internals.addView(header, headerLayoutView);
    int headerLayoutWidth = CustomLayoutPropertiesKt.getMatchParent();
    int headerLayoutHeight = CustomLayoutPropertiesKt.getMatchParent();
    headerLayoutView.setLayoutParams(new FrameLayout.LayoutParams(headerLayoutWidth, headerLayoutHeight));
    internals.addView(root, header);
    int headerWidth = CustomLayoutPropertiesKt.getMatchParent();
    int headerHeight = Dimens.getButtonSize();
    header.setLayoutParams(new FrameLayout.LayoutParams(headerWidth, headerHeight));

    Context pathBarContext = internals.wrapContextIfNeeded(internals.getContext(root), 0);
    Separator pathBar = new Separator(pathBarContext, false, false);
    View pathView = (View) $$Anko$Factories$RecyclerviewV7ViewGroup.INSTANCE.getRECYCLER_VIEW().invoke(internals.wrapContextIfNeeded(internals.getContext(pathBar), 0));
    internals.addView(pathBar, pathView);
    RecyclerView pathRecyclerView = (RecyclerView) pathView;
    int pathWidth = CustomLayoutPropertiesKt.getMatchParent();
    int pathHeight = CustomLayoutPropertiesKt.getMatchParent();
    ViewGroup.MarginLayoutParams pathParams = new FrameLayout.LayoutParams(pathWidth, pathHeight);
    pathParams.setMarginStart(Dimens.getSideMargin());
    pathParams.setMarginEnd(Dimens.getSideMargin());
    pathRecyclerView.setLayoutParams(pathParams);
    setActionBarRecyclerView(pathRecyclerView);
    internals.addView(root, pathBar);
    int pathBarWidth = CustomLayoutPropertiesKt.getMatchParent();
    int pathBarHeight = Dimens.getActionBarHeight();
    FrameLayout.LayoutParams pathBarParams = new FrameLayout.LayoutParams(pathBarWidth, pathBarHeight);
    pathBarParams.topMargin = Dimens.getButtonSize();
    pathBar.setLayoutParams(pathBarParams);

    View container = (View) factories.getFRAME_LAYOUT().invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0));
    container.setId(R.id.file_activity_fragment_container);
    internals.addView(root, container);
    int containerWidth = CustomLayoutPropertiesKt.getMatchParent();
    int containerHeight = CustomLayoutPropertiesKt.getMatchParent();
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(containerWidth, containerHeight);
    // Offsets the container by header height plus path bar height, so fragments start just below
    // both bars; changing either height needs this sum changed too.
    containerParams.topMargin = Dimens.getButtonSize() + Dimens.getActionBarHeight();
    container.setLayoutParams(containerParams);
    internals.addView(this, rootView);
    setContentRoot((FrameLayout) rootView);

    FileViewFragment fragment = createFileViewFragment(startFolder);
    Intent cacheIntent = this.getIntent();
    Serializable cacheOpenFile;
    if (cacheIntent != null) {
      cacheOpenFile = cacheIntent.getSerializableExtra("cacheOpenFile");
    } else {
      cacheOpenFile = null;
    }
    // Passes the optional "cacheOpenFile" extra to the first fragment; a value that is not a File
    // becomes null.
    fragment.setCacheOpenFile(cacheOpenFile instanceof File ? (File) cacheOpenFile : null);
    Intent clickIntent = this.getIntent();
    // The "click" extra defaults to true and the "zip" extra to false when the intent or the extra
    // is missing.
    fragment.setOpenOnClick(clickIntent != null ? clickIntent.getBooleanExtra("click", true) : true);
    Intent zipIntent = this.getIntent();
    fragment.setZipMode(zipIntent != null ? zipIntent.getBooleanExtra("zip", false) : false);
    // The first fragment is added without addToBackStack and tagged with its absolute path. That
    // tag lets onNavigateToFolder find it again, and it keeps one fragment attached, which makes
    // back finish the activity.
    this.getSupportFragmentManager().beginTransaction().add(R.id.file_activity_fragment_container, fragment, startFolder.getAbsolutePath()).commit();
    this.getActionBarTitle().setText(BookmarkImporter.getFolderDisplayName(startFolder));
    setTitleRecyclerViewAdapter(new PathAdapter(new ArrayList<>()));
    this.getTitleRecyclerViewAdapter().setNavigationHandler(this);
    // Creates the start folder and any missing parents after the fragment is set up, so a fallback
    // or passed-in path that does not exist yet becomes a real directory.
    if (!startFolder.exists()) {
      startFolder.mkdirs();
    }
    // The storage root is always the first path entry, even when the start folder lies outside it.
    this.getTitleRecyclerViewAdapter().addPath(BookmarkImporter.getExternalStorageRoot());
    if (!Intrinsics.areEqual(startFolder, BookmarkImporter.getExternalStorageRoot())) {
      String path = startFolder.getPath();
      String rootPath = BookmarkImporter.getExternalStorageRoot().getPath();
      // The start folder lies below the root: add its ancestors to the path bar
      if (StringsKt.contains(path, rootPath, false)) {
        List<File> ancestors = new ArrayList<>();
        // Walks upward from the start folder's parent, collecting ancestors nearest first until it
        // reaches the root or a folder that does not exist. For example, root /r with start /r/A/B
        // collects [A], and the path bar becomes root, A, B.
        for (File parentFile = startFolder.getParentFile(); parentFile.exists() && !Intrinsics.areEqual(parentFile, BookmarkImporter.getExternalStorageRoot()); parentFile = parentFile.getParentFile()) {
          ancestors.add(parentFile);
        }
        // Reversed so ancestors enter the path bar in root-to-leaf order. These entries have no
        // fragments of their own, which onNavigateToFolder handles by building one when selected.
        for (File ancestor : CollectionsKt.reversed(ancestors)) {
          this.getTitleRecyclerViewAdapter().addPath(ancestor);
        }
      }
      this.getTitleRecyclerViewAdapter().addPath(startFolder);
    }
    this.getActionBarRecyclerView().setLayoutManager(new LinearLayoutManager(this, 0, false));
    this.getActionBarRecyclerView().setAdapter(this.getTitleRecyclerViewAdapter());
    AppUtils.getEventBus().register(this);
  }

  /**
   * Routes the header back button to onBackPressed rather than calling onBackPressedDefault
   * directly.
   */
  public static final void onBackButtonClick(FileActivity activity, View view) {
    activity.onBackPressed();
  }

  public static final void onSelectAllClick(FileActivity activity, View view) {
    activity.onSelectAll();
  }

  public static final void onSelectButtonClick(FileActivity activity, View view) {
    activity.toggleSelectMode();
  }

  public static final void onSearchButtonClick(FileActivity activity, View view) {
    // Visibility 8 is View.GONE, so a hidden search view is opened and any other state closes it.
    // Here closeSearch gets true, while the back-press path passes false.
    if (activity.getCurrentFileViewFragment().getSearchView().getVisibility() == 8) {
      activity.getCurrentFileViewFragment().openSearch();
    } else {
      activity.getCurrentFileViewFragment().closeSearch(true);
    }

  }

  /**
   * Returns the first FileViewFragment in the order CollectionsKt.reversed gives, or null when none is attached.
   * Every caller here dereferences the result, so a FileViewFragment must be attached whenever
   * these run.
   */
  public final FileViewFragment getCurrentFileViewFragment() {
    List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
    Iterator iterator = CollectionsKt.reversed(fragments).iterator();
    Fragment fragment;
    do {
      if (!iterator.hasNext()) {
        fragment = null;
        break;
      }

      // Fragments that are not FileViewFragment instances are skipped, and the loop keeps taking
      // the next one.
      fragment = (Fragment) iterator.next();
    } while (!(fragment instanceof FileViewFragment));

    return (FileViewFragment) fragment;
  }

  /**
   * Each new fragment takes the sort type, reverse order and hidden-file flags from the saved
   * settings. It also reports its file actions back to this activity, which is how onFileSelected
   * and onFolderListed get called.
   */
  public final FileViewFragment createFileViewFragment(File folder) {
    FileViewFragment fragment = new FileViewFragment();
    fragment.setFolder(folder);
    fragment.setSortType(SettingsKt.getLastSortType());
    fragment.setReverseOrder(SettingsKt.isReverseOrder());
    fragment.setShowHiddenFiles(SettingsKt.isShowHiddenFiles());
    fragment.setFileActionListener((FileActionListener) this);
    return fragment;
  }

  @Override
  public void onNavigateToFolder(File folder) {
    // Taps on the path bar are ignored while the current fragment is in select mode.
    if (!this.getCurrentFileViewFragment().isSelectMode()) {
      // Pops one fragment and one path entry per pass until CollectionsKt.last of the paths equals folder. The
      // loop relies on folder being one of the path entries.
      while (!Intrinsics.areEqual(CollectionsKt.last(this.getTitleRecyclerViewAdapter().getPaths()), folder)) {
        this.getSupportFragmentManager().popBackStack();
        this.getTitleRecyclerViewAdapter().removeLast();
      }

      this.getTitleRecyclerViewAdapter().notifyDataSetChanged();
      // After the loop this equals folder, so the tag lookup below uses the same path that was
      // tapped.
      File nextFolder = CollectionsKt.last(this.getTitleRecyclerViewAdapter().getPaths());
      this.getActionBarTitle().setText(BookmarkImporter.getFolderDisplayName(folder));
      Fragment existingFragment = this.getSupportFragmentManager().findFragmentByTag(nextFolder.getAbsolutePath());
      FileViewFragment folderFragment = existingFragment instanceof FileViewFragment ? (FileViewFragment) existingFragment : null;
      // A fragment already tagged with that path is reused and refreshed. Otherwise, for example
      // for ancestor entries added in onCreate that never had a fragment, a new one replaces the
      // container's contents under that tag.
      if (folderFragment != null) {
        folderFragment.setFolder(CollectionsKt.last(this.getTitleRecyclerViewAdapter().getPaths()));
        folderFragment.refresh();
      } else {
        FileViewFragment fragment = this.createFileViewFragment(folder);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.file_activity_fragment_container, fragment, folder.getAbsolutePath()).commit();
      }

    }
  }

  @Override
  public void onFileSelected(FileViewFragment currentFragment, File file) {
    this.getActionBarTitle().setText(BookmarkImporter.getFolderDisplayName(file));
    FileViewFragment fragment = this.createFileViewFragment(file);
    FragmentManager manager = this.getSupportFragmentManager();
    CommonExtensionsKt.beginSlideOrFadeTransaction(manager, false)
        .add(R.id.file_activity_fragment_container, fragment, file.getAbsolutePath()).addToBackStack("").commit();
    this.getTitleRecyclerViewAdapter().addPath(file);
    this.getTitleRecyclerViewAdapter().notifyDataSetChanged();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters after super.onDestroy, matching the registration at the end of onCreate, so
    // updateFile is no longer delivered to a destroyed activity.
    AppUtils.getEventBus().unregister(this);
  }

  @Override
  public void onFolderListed(File file, List<? extends File> videos) {
    BrowserActivity browserActivity = AppUtils.getBrowserActivity();
    if (browserActivity != null) {
      String absolutePath = file.getAbsolutePath();
      String name = file.getName();
      PageData data = new PageData(absolutePath, name);
      // A List is a Collection, so the capacity is the number of videos; the default of 10 is
      // never used here.
      int capacity = CollectionsKt.collectionSizeOrDefault(videos, 10);
      ArrayList<String> paths = new ArrayList<>(capacity);
      Iterator<? extends File> iterator = videos.iterator();

      while (iterator.hasNext()) {
        paths.add(iterator.next().getAbsolutePath());
      }

      data.setTags(paths);
      browserActivity.setTabInfo(data);
    }

    this.openFloatingVideo();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Skips the refresh when isRestored reports true; otherwise each return to the foreground
    // reloads the top fragment's listing.
    if (!this.isRestored()) {
      this.getCurrentFileViewFragment().refresh();
    }

  }

  /**
   * Delivered by the event bus for each posted FileUpdateEvent between onCreate and onDestroy, and
   * it needs a FileViewFragment attached at that time.
   */
  @Subscribe
  public final void updateFile(FileUpdateEvent e) {
    this.getCurrentFileViewFragment().refresh();
  }
}
