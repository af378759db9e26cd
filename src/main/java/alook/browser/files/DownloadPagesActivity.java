package alook.browser.files;

import alook.browser.BaseActivity;
import alook.browser.R;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.download.DownloadDispatcher;

import downloads.DownloadCompleteEvent;
import downloads.DownloadedDownloadsFragment;
import downloads.DownloadingDownloadsFragment;
import downloads.FilesManagerFragment;
import downloads.LibraryFragment;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.Sdk15PropertiesKt;
import org.jetbrains.anko._FrameLayout;

import app.data.DownloadTask;

import app.util.KeyboardUtils;
import alook.browser.theme.ThemeColors;

import app.ui.util.ActivityState;
import alook.browser.AppUtils;
import app.ui.util.CommonExtensionsKt;
import app.ui.util.DarkModeManager;
import app.ui.util.Dimens;
import app.ui.util.StringUtilsKt;

import app.ui.CheckableItemView;
import app.ui.IndexListener;
import app.ui.SegmentedControl;
import app.ui.Separator;
import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.C$$Anko$Factories$CustomViews;
import org.jetbrains.anko.C$$Anko$Factories$Sdk15View;
import org.jetbrains.anko.C$$Anko$Factories$Sdk15ViewGroup;

/**
 * Hosts four tabs (0 Downloading, 1 Downloaded, 2 Files manager, 3 Library) in one fragment
 * container between a top toolbar and a bottom toolbar. Views and the receiver are built in
 * onCreate, and their getters throw if they are read before that.
 */
public final class DownloadPagesActivity extends BaseActivity implements IndexListener {
   public FrameLayout fragmentContainer;
   public SegmentedControl segmentedControl;
   public DownloadReceiver downloadReceiver;
   public TextView doneBtn;
   public TextView selectAllDeselectAllBtn;
   public TextView spaceActionButton;
   public TextView leftEditBtn;
   public ImageButton rightAddButton;
   public ImageButton rightDeleteButton;
   public DownloadingDownloadsFragment downloadingFragment;
   public DownloadedDownloadsFragment downloadedFragment;
   public FilesManagerFragment filesManagerFragment;
   public DownloadManager downloadManager;
   public LibraryFragment libraryFragment;
   public String action;
   public TextView titleView;

   /**
    * @return the {@link TextView} that dismisses this view
    */
   public final TextView getDoneBtn() {
      TextView view = this.doneBtn;
      if (view != null) {
         return view;
      }
      Intrinsics.throwUninitializedPropertyAccessException("doneBtn");
      return null;
   }

   public final void setDoneBtn(TextView view) {
      this.doneBtn = view;
   }

   public final void saveLastShowPage(int page) {
      AppUtils.putInt("lastShowPage", page);
   }

   /**
    * Falls back to page 2 (Files manager) when no page has been saved yet.
    */
   public final int getLastShowPage() {
      return AppUtils.prefs().getInt("lastShowPage", 2);
   }

   public final TextView getLeftEditBtn() {
      TextView view = this.leftEditBtn;
      if (view != null) {
         return view;
      }
      Intrinsics.throwUninitializedPropertyAccessException("leftEditBtn");
      return null;
   }

   public final void setLeftEditBtn(TextView view) {
      this.leftEditBtn = view;
   }

   public final void saveLastDownloader(String downloader) {
      AppUtils.putString("newLastDownloader", downloader);
   }

   /**
    * Null when nothing was stored. An empty string stands for the built-in downloader and "system"
    * for the system downloader.
    */
   public final String getLastDownloader() {
      return AppUtils.getString$default("newLastDownloader", null, 2, null);
   }

   public final ImageButton getRightAddButton() {
      ImageButton button = this.rightAddButton;
      if (button != null) {
         return button;
      }
      Intrinsics.throwUninitializedPropertyAccessException("rightAddButton");
      return null;
   }

   public final void setRightAddButton(ImageButton button) {
      this.rightAddButton = button;
   }

   public final ImageButton getRightDeleteButton() {
      ImageButton button = this.rightDeleteButton;
      if (button != null) {
         return button;
      }
      Intrinsics.throwUninitializedPropertyAccessException("rightDeleteButton");
      return null;
   }

   public final void setRightDeleteButton(ImageButton button) {
      this.rightDeleteButton = button;
   }

   public final TextView getSelectAllDeselectAllBtn() {
      TextView view = this.selectAllDeselectAllBtn;
      if (view != null) {
         return view;
      }
      Intrinsics.throwUninitializedPropertyAccessException("selectAllDeselectAllBtn");
      return null;
   }

   public final void setSelectAllDeselectAllBtn(TextView view) {
      this.selectAllDeselectAllBtn = view;
   }

   /**
    * On the Downloaded page in select mode, back leaves select mode and keeps the activity open.
    * Everywhere else it takes the default path.
    */
   @Override
   public void onBackPressedDefault() {
      SegmentedControl control = this.segmentedControl;
      if (control == null) {
         Intrinsics.throwUninitializedPropertyAccessException("segmentedControl");
         control = null;
      }

      if (control.getCurrentPage() == 1) {
         DownloadedDownloadsFragment fragment = this.downloadedFragment;
         if (fragment != null && fragment.isSelectMode()) {
            if (this.downloadedFragment != null) {
               this.downloadedFragment.toggleSelectMode();
            }
            return;
         }
      }

      super.onBackPressedDefault();
   }

   /**
    * Prefills the URL from the model, or else from the clipboard. The prefill is kept only if it
    * starts with "http", case-sensitively, which also admits "https".
    */
   public final void showAddDownloadDialog(final DownloadTask downloadModel) {
      String url;
      if (downloadModel == null || (url = downloadModel.getUrl()) == null) {
         url = CommonExtensionsKt.getClipboardText();
      }

      if (url == null || !StringsKt.startsWith(url, "http", false)) {
         url = null;
      }
      final String defaultUrl = url;

      AlertDialog.Builder alert = DarkModeManager.createAlertBuilder(this, false);
      alert.setTitle(R.string.new_download);
      // Holders let the OK handler and the key listeners reach EditTexts that are created further
      // down.
      final Ref.ObjectRef<EditText> urlEditText = new Ref.ObjectRef<>();
      final Ref.ObjectRef<EditText> nameEditText = new Ref.ObjectRef<>();
      final ArrayList<CheckableItemView> checkableList = new ArrayList<>();
      final Function1<String, Unit> updateSelectedBlock = new Function1<String, Unit>() {
         @Override
         public Unit invoke(String newSelected) {
            // The choice is saved as soon as it is tapped, so it persists even if the dialog is
            // cancelled.
            DownloadPagesActivity.this.saveLastDownloader(newSelected);
            for (CheckableItemView item : checkableList) {
               item.setChecked(Intrinsics.areEqual(item.getDownloaderName(), newSelected));
            }
            return Unit.INSTANCE;
         }
      };

      AnkoContext ankoContext = AnkoContext.Companion.create(this, false);
      Function1<Context, _LinearLayout> verticalLayoutFactory = C$$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY();
      AnkoInternals internals = AnkoInternals.INSTANCE;
      View itemsView = verticalLayoutFactory.invoke(internals.wrapContextIfNeeded(internals.getContext(ankoContext), 0));
      _LinearLayout items = (_LinearLayout) itemsView;
      items.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent()));

      View urlView = (View) C$$Anko$Factories$Sdk15View.INSTANCE.getEDIT_TEXT().invoke(internals.wrapContextIfNeeded(internals.getContext(items), 0));
      EditText urlText = (EditText) urlView;
      urlText.setText(defaultUrl);
      Sdk15PropertiesKt.setTextColor(urlText, ThemeColors.rippleBorderColor);
      Sdk15PropertiesKt.setHintTextColor(urlText, ThemeColors.sliderTrackColor);
      urlText.setHint(R.string.url);
      // Puts the cursor after the prefilled URL, or at 0 when there is none.
      urlText.setSelection(defaultUrl != null ? defaultUrl.length() : 0);
      Context context = urlText.getContext();
      // Caps the height so a long wrapped URL cannot push the rest of the dialog off screen.
      urlText.setMaxHeight(DimensionsKt.dip(context, 120));
      internals.addView(items, urlView);
      ViewGroup.MarginLayoutParams urlParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent());
      urlParams.setMargins(Dimens.margin(), Dimens.margin(), Dimens.margin(), Dimens.margin());
      urlText.setLayoutParams(urlParams);
      urlEditText.element = urlText;

      View nameView = (View) C$$Anko$Factories$Sdk15View.INSTANCE.getEDIT_TEXT().invoke(internals.wrapContextIfNeeded(internals.getContext(items), 0));
      EditText nameText = (EditText) nameView;
      nameText.setText(downloadModel != null ? downloadModel.getTitle() : null);
      Sdk15PropertiesKt.setTextColor(nameText, ThemeColors.rippleBorderColor);
      Sdk15PropertiesKt.setHintTextColor(nameText, ThemeColors.sliderTrackColor);
      nameText.setHint(R.string.filename_auto_match);
      internals.addView(items, nameView);
      ViewGroup.MarginLayoutParams nameParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent());
      nameParams.setMargins(Dimens.margin(), Dimens.margin(), Dimens.margin(), Dimens.margin());
      nameText.setLayoutParams(nameParams);
      nameEditText.element = nameText;

      // No downloader name is set here. The click passes "", the value that selects the built-in
      // entry.
      CheckableItemView builtIn = new CheckableItemView(internals.wrapContextIfNeeded(internals.getContext(items), 0));
      checkableList.add(builtIn);
      builtIn.getTextTextView().setText(this.getString(R.string.built_in_downloader));
      builtIn.getItemView().setOnClickListener(it -> updateSelectedBlock.invoke(""));
      internals.addView(items, builtIn);
      builtIn.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.itemHeight()));

      CheckableItemView system = new CheckableItemView(internals.wrapContextIfNeeded(internals.getContext(items), 0));
      system.setDownloaderName("system");
      checkableList.add(system);
      system.getTextTextView().setText(this.getString(R.string.system_downloader));
      system.getItemView().setOnClickListener(it -> updateSelectedBlock.invoke("system"));
      internals.addView(items, system);
      system.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.itemHeight()));

      // Restores the downloader chosen last time. It also writes that value straight back to
      // preferences.
      updateSelectedBlock.invoke(this.getLastDownloader());
      internals.addView(ankoContext, itemsView);
      alert.setView((LinearLayout) itemsView);
      final Function0<Unit> addDownloadBlock = new AddDownloadAction(urlEditText, downloadModel, nameEditText, this);
      // Cancel is a no-op; only OK and Enter start a download.
      alert.setPositiveButton(R.string.ok, (dialogInterface, which) -> addDownloadBlock.invoke());
      alert.setNegativeButton(R.string.cancel, (dialogInterface, which) -> { });
      final AlertDialog dialog = alert.create();
      dialog.setOnShowListener(dialogInterface -> {
         EditText[] texts = new EditText[]{nameEditText.element, urlEditText.element};
         for (EditText text : texts) {
            // Enter submits the dialog
            text.setOnKeyListener((view, keyCode, keyEvent) -> {
               // 66 is KEYCODE_ENTER. Enter key-ups are consumed, so only the key-down submits and
               // the field never gets a newline.
               if (keyCode != 66) {
                  return false;
               } else if (keyEvent.getAction() != 0) {
                  return true;
               } else {
                  addDownloadBlock.invoke();
                  dialog.dismiss();
                  return true;
               }
            });
         }

         urlEditText.element.requestFocus();
         KeyboardUtils.showSoftKeyboard(urlEditText.element);
      });
      Window window = dialog.getWindow();
      if (window != null) {
         // 4 is SOFT_INPUT_STATE_VISIBLE, so the keyboard opens with the dialog.
         window.setSoftInputMode(4);
      }

      dialog.show();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // 32 is SOFT_INPUT_ADJUST_PAN.
      this.getWindow().setSoftInputMode(32);
      Object systemService = this.getSystemService("download");
      String startAction = null;
      // Stays null if the service is unavailable, and every query site checks for that.
      this.downloadManager = systemService instanceof DownloadManager ? (DownloadManager) systemService : null;
      // Paired with unregisterReceiver in onDestroy, which throws if this field was never set.
      this.registerReceiver(this.downloadReceiver = new DownloadReceiver(),
            new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));

      C$$Anko$Factories$Sdk15ViewGroup factories = C$$Anko$Factories$Sdk15ViewGroup.INSTANCE;
      Function1<Context, _FrameLayout> frameFactory = factories.getFRAME_LAYOUT();
      AnkoInternals internals = AnkoInternals.INSTANCE;
      View rootView = frameFactory.invoke(internals.wrapContextIfNeeded(this, 0));
      _FrameLayout root = (_FrameLayout) rootView;

      Separator topToolbar = new Separator(internals.wrapContextIfNeeded(internals.getContext(root), 0), false, false);
      topToolbar.setId(R.id.file_pages_top_toolbar);
      View titleBarView = (View) factories.getFRAME_LAYOUT().invoke(internals.wrapContextIfNeeded(internals.getContext(topToolbar), 0));
      _FrameLayout titleBar = (_FrameLayout) titleBarView;

      String title = this.getString(R.string.downloading);
      TextView titleTextView = new TextView(internals.wrapContextIfNeeded(internals.getContext(titleBar), 0), null);
      titleTextView.setText(title);
      Sdk15PropertiesKt.setTextColor(titleTextView, ThemeColors.rippleBorderColor);
      titleTextView.setTextSize(18.0F);
      titleTextView.setMaxLines(1);
      titleTextView.setEllipsize(TextUtils.TruncateAt.END);
      titleTextView.setGravity(17);
      CommonExtensionsKt.setMediumStroke(titleTextView);
      internals.addView(titleBar, titleTextView);
      FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent());
      titleParams.gravity = 17;
      // Equal 80-unit side margins keep the centred title clear of the Done button at the end of
      // the same bar.
      int sideMargin = DimensionsKt.dip(titleBar.getContext(), 80);
      titleParams.setMargins(sideMargin, 0, DimensionsKt.dip(titleBar.getContext(), 80), 0);
      titleTextView.setLayoutParams(titleParams);
      this.titleView = titleTextView;

      String doneTitle = AppUtils.appContext().getString(R.string.done);
      TextView doneView = new TextView(internals.wrapContextIfNeeded(internals.getContext(titleBar), 0), null);
      if (doneTitle != null) {
         doneView.setText(doneTitle);
      }
      doneView.setGravity(17);
      CommonExtensionsKt.setTextSizeValue(doneView, 17.5F);
      Sdk15PropertiesKt.setSingleLine(doneView, true);
      CommonExtensionsKt.setMediumStroke(doneView);
      doneView.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
      int donePadding = DimensionsKt.dip(doneView.getContext(), 12);
      doneView.setPadding(donePadding, 0, DimensionsKt.dip(doneView.getContext(), 12), 0);
      CommonExtensionsKt.setSelectableBorderlessBackground(doneView);
      doneView.setOnClickListener(it -> this.finish());
      internals.addView(titleBar, doneView);
      FrameLayout.LayoutParams doneParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
      doneParams.gravity = 8388613;
      doneParams.setMarginEnd(Dimens.margin());
      doneView.setLayoutParams(doneParams);
      this.setDoneBtn(doneView);

      internals.addView(topToolbar, titleBarView);
      View titleBarLayout = (FrameLayout) titleBarView;
      titleBarLayout.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.itemHeight()));

      ArrayList<String> tabs = CollectionsKt.arrayListOf(new String[]{this.getString(R.string.downloading),
            this.getString(R.string.downloaded), this.getString(R.string.files_manager),
            this.getString(R.string.library)});
      SegmentedControl control = new SegmentedControl(tabs, internals.wrapContextIfNeeded(internals.getContext(topToolbar), 0));
      this.segmentedControl = control;
      control.setListener(this);
      internals.addView(topToolbar, control);
      FrameLayout.LayoutParams tabsParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), Dimens.tabBarHeight());
      tabsParams.gravity = 81;
      tabsParams.bottomMargin = Dimens.tabBarBottomMargin();
      control.setLayoutParams(tabsParams);
      internals.addView(root, topToolbar);
      // This height must equal the container's top margin below, or fragments will overlap the
      // tabs or leave a gap.
      topToolbar.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.itemHeight() + Dimens.tabBarHeight()));

      Separator bottomToolbar = new Separator(internals.wrapContextIfNeeded(internals.getContext(root), 0), true, false);

      ImageButton addButton = new ImageButton(internals.wrapContextIfNeeded(internals.getContext(bottomToolbar), 0), null);
      addButton.setImageResource(R.drawable.ic_action_add);
      addButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
      addButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
      CommonExtensionsKt.setSelectableBorderlessBackground(addButton);
      addButton.setOnClickListener(it -> this.showAddDownloadDialog(null));
      internals.addView(bottomToolbar, addButton);
      FrameLayout.LayoutParams addParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
      addParams.gravity = 8388613;
      addParams.setMarginEnd(Dimens.margin());
      addButton.setLayoutParams(addParams);
      this.setRightAddButton(addButton);

      ImageButton deleteButton = new ImageButton(internals.wrapContextIfNeeded(internals.getContext(bottomToolbar), 0), null);
      deleteButton.setImageResource(R.drawable.ic_action_trash);
      deleteButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
      deleteButton.setImageTintList(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
      CommonExtensionsKt.setSelectableBorderlessBackground(deleteButton);
      CommonExtensionsKt.setGoneOrVisible(deleteButton, true);
      internals.addView(bottomToolbar, deleteButton);
      FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
      deleteParams.gravity = 8388613;
      deleteParams.setMarginEnd(Dimens.margin());
      deleteButton.setLayoutParams(deleteParams);
      this.setRightDeleteButton(deleteButton);

      String selectAllTitle = AppUtils.appContext().getString(R.string.select_all);
      TextView selectAllView = new TextView(internals.wrapContextIfNeeded(internals.getContext(bottomToolbar), 0), null);
      if (selectAllTitle != null) {
         selectAllView.setText(selectAllTitle);
      }
      selectAllView.setGravity(17);
      CommonExtensionsKt.setTextSizeValue(selectAllView, 17.5F);
      Sdk15PropertiesKt.setSingleLine(selectAllView, true);
      CommonExtensionsKt.setThinStroke(selectAllView);
      selectAllView.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
      int selectAllPadding = DimensionsKt.dip(selectAllView.getContext(), 12);
      selectAllView.setPadding(selectAllPadding, 0, DimensionsKt.dip(selectAllView.getContext(), 12), 0);
      CommonExtensionsKt.setSelectableBorderlessBackground(selectAllView);
      CommonExtensionsKt.setGoneOrVisible(selectAllView, true);
      internals.addView(bottomToolbar, selectAllView);
      FrameLayout.LayoutParams selectAllParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
      selectAllParams.gravity = 17;
      selectAllView.setLayoutParams(selectAllParams);
      this.setSelectAllDeselectAllBtn(selectAllView);

      TextView spaceView = new TextView(internals.wrapContextIfNeeded(internals.getContext(bottomToolbar), 0), null);
      spaceView.setText("");
      spaceView.setGravity(17);
      CommonExtensionsKt.setTextSizeValue(spaceView, 17.5F);
      Sdk15PropertiesKt.setSingleLine(spaceView, true);
      CommonExtensionsKt.setThinStroke(spaceView);
      spaceView.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
      int spacePadding = DimensionsKt.dip(spaceView.getContext(), 12);
      spaceView.setPadding(spacePadding, 0, DimensionsKt.dip(spaceView.getContext(), 12), 0);
      CommonExtensionsKt.setSelectableBorderlessBackground(spaceView);
      // Toggles between free space and used/total display
      spaceView.setOnClickListener(it -> {
         this.setShowFreeSpace(!this.readShowFreeSpace());
         this.updateFreeSpace();
      });
      internals.addView(bottomToolbar, spaceView);
      ViewGroup.MarginLayoutParams spaceParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
      spaceParams.setMarginStart(Dimens.margin());
      spaceView.setLayoutParams(spaceParams);
      this.setSpaceActionButton(spaceView);

      TextView leftEditView = new TextView(internals.wrapContextIfNeeded(internals.getContext(bottomToolbar), 0), null);
      leftEditView.setText("");
      leftEditView.setGravity(17);
      CommonExtensionsKt.setTextSizeValue(leftEditView, 17.5F);
      Sdk15PropertiesKt.setSingleLine(leftEditView, true);
      CommonExtensionsKt.setThinStroke(leftEditView);
      leftEditView.setTextColor(ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint));
      int leftEditPadding = DimensionsKt.dip(leftEditView.getContext(), 12);
      leftEditView.setPadding(leftEditPadding, 0, DimensionsKt.dip(leftEditView.getContext(), 12), 0);
      CommonExtensionsKt.setSelectableBorderlessBackground(leftEditView);
      internals.addView(bottomToolbar, leftEditView);
      ViewGroup.MarginLayoutParams leftEditParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
      leftEditParams.setMarginStart(Dimens.margin());
      leftEditView.setLayoutParams(leftEditParams);
      this.setLeftEditBtn(leftEditView);

      internals.addView(root, bottomToolbar);
      FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.bottomBarHeight());
      bottomParams.gravity = 80;
      bottomToolbar.setLayoutParams(bottomParams);

      View containerView = (View) factories.getFRAME_LAYOUT().invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0));
      ((_FrameLayout) containerView).setId(R.id.file_pages_fragment_container);
      internals.addView(root, containerView);
      FrameLayout container = (FrameLayout) containerView;
      FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent());
      // The top margin equals the top toolbar height and the bottom margin the bottom bar height,
      // so fragments fill exactly the space between the bars.
      containerParams.topMargin = Dimens.itemHeight() + Dimens.tabBarHeight();
      containerParams.bottomMargin = Dimens.bottomBarHeight();
      container.setLayoutParams(containerParams);
      this.fragmentContainer = container;

      internals.addView(this, rootView);
      this.setRootView((FrameLayout) rootView);

      // Read before refreshDownloadState, which clears it.
      boolean isRefresh = ActivityState.isRefreshPending();
      Intent startIntent = this.getIntent();
      long downloadId = 0L;
      if (startIntent != null) {
         Bundle extras = startIntent.getExtras();
         if (extras != null) {
            // 0 means the intent named no particular download.
            downloadId = extras.getLong("downloadId", 0L);
         }
      }

      // Chooses the initial page. An "action" extra is stored next and applied in onStart, where
      // it overrides this choice.
      this.refreshDownloadState(isRefresh, downloadId);
      Intent actionIntent = this.getIntent();
      if (actionIntent != null) {
         Bundle extras = actionIntent.getExtras();
         if (extras != null) {
            startAction = extras.getString("action");
         }
      }

      this.action = startAction;
      // Reset only after the initial refresh has consulted it.
      ActivityState.setLaunchHandled(false);
      // Paired with unregistering in onDestroy.
      AppUtils.eventBus().register(this);
   }

   /**
    * Page priority: the page of the download given by id (finished goes to 1, else 0). Then 0 if
    * anything is running. Then, on a fresh launch, the last page shown. Otherwise page 1. Any
    * Throwable is rethrown unchanged.
    */
   public final void refreshDownloadState(boolean isRefresh, long downloadId) {
      try {
         RealmQuery<DownloadTask> query = AppUtils.realm().where(DownloadTask.class);
         RealmResults<DownloadTask> downloadings = query.equalTo("done", Boolean.FALSE).findAll();
         int hasRunning;
         if (!downloadings.isEmpty()) {
            DownloadManager.Query managerQuery = new DownloadManager.Query();
            // pending, running or successful
            managerQuery.setFilterByStatus(11);
            Cursor cursor;
            try {
               DownloadManager manager = this.downloadManager;
               if (manager != null) {
                  cursor = manager.query(managerQuery);
               } else {
                  cursor = null;
               }
            } catch (Exception e) {
               cursor = null;
            }

            if (cursor != null && cursor.moveToFirst()) {
               hasRunning = 0;
               do {
                  long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                  DownloadTask dm = null;
                  for (DownloadTask item : downloadings) {
                     // A model is linked to a system download row when its progress value equals
                     // that row's _id.
                     if (item.getProgressValue() == id) {
                        dm = item;
                        break;
                     }
                  }

                  if (dm != null) {
                     // Status 8 is STATUS_SUCCESSFUL. Finished rows update their model from the
                     // local file, and any other matched row counts as running.
                     if (cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 8) {
                        String uriStr = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));
                        CommonExtensionsKt.updateDownloadModel(dm, new File(new URI(uriStr)));
                     } else {
                        hasRunning = 1;
                     }
                  }
               } while (cursor.moveToNext());
               cursor.close();
            } else {
               hasRunning = 0;
            }
         } else {
            hasRunning = 0;
         }

         // Second pass for downloads not found running in the system DownloadManager. An
         // unfinished model with a non-zero progressStatus2 also counts as running when
         // DownloadDispatcher reports status 1.
         if (hasRunning == 0) {
            RealmQuery<DownloadTask> unfinishedQuery = AppUtils.realm().where(DownloadTask.class);
            downloadings = unfinishedQuery.equalTo("done", Boolean.FALSE).findAll();
            for (DownloadTask model : downloadings) {
               if (model.getProgressStatus2() != 0) {
                  if (DownloadDispatcher.INSTANCE.getStatus(model) == 1) {
                     hasRunning = 1;
                     break;
                  }
               }
            }
         }

         DownloadTask dm = DownloadTask.Companion.findById(downloadId);
         if (dm != null) {
            this.selectPage(dm.isFinished() ? 1 : 0);
         } else if (hasRunning != 0) {
            this.selectPage(0);
         } else if (!isRefresh && !ActivityState.isLaunchHandled()) {
            int lastShowPage = this.getLastShowPage();
            // Page 0 is restored only if there are unfinished downloads to show.
            if (lastShowPage == 0) {
               if (!downloadings.isEmpty()) {
                  this.selectPage(0);
                  ActivityState.setRefreshPending(false);
                  return;
               }
            }

            // Page 1 is restored only if at least one finished download exists.
            if (lastShowPage == 1) {
               RealmQuery<DownloadTask> doneQuery = AppUtils.realm().where(DownloadTask.class);
               if (doneQuery.equalTo("done", Boolean.TRUE).count() > 0L) {
                  this.selectPage(1);
                  ActivityState.setRefreshPending(false);
                  return;
               }
            }

            // Any saved value other than 3 that was not taken above, including 2 and out-of-range
            // values, lands on page 2.
            if (lastShowPage == 3) {
               this.selectPage(lastShowPage);
            } else {
               this.selectPage(2);
            }
         } else {
            this.selectPage(1);
         }

         // The early returns above clear this flag too, so every normal exit leaves it false.
         ActivityState.setRefreshPending(false);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Does nothing when no model has that id.
    */
   public final void selectPageForDownload(long downloadId) {
      DownloadTask dm = DownloadTask.Companion.findById(downloadId);
      if (dm == null) {
         return;
      }
      this.selectPage(dm.isFinished() ? 1 : 0);
   }

   public final TextView getSpaceActionButton() {
      TextView view = this.spaceActionButton;
      if (view != null) {
         return view;
      }
      Intrinsics.throwUninitializedPropertyAccessException("spaceActionButton");
      return null;
   }

   public final void setSpaceActionButton(TextView view) {
      this.spaceActionButton = view;
   }

   public final boolean readShowFreeSpace() {
      return AppUtils.getBoolean("showFreeSpace", false);
   }

   public final void setShowFreeSpace(boolean b) {
      AppUtils.putBoolean("showFreeSpace", b);
   }

   /**
    * Lazily creates and caches one fragment per tab. Any index other than 0, 1 or 2 gets the
    * Library fragment.
    */
   @Override
   public void onIndexSelected(int index) {
      if (index != 1) {
         CommonExtensionsKt.setGoneOrVisible(this.getDoneBtn(), false);
         CommonExtensionsKt.setGoneOrVisible(this.getRightDeleteButton(), false);
         CommonExtensionsKt.setGoneOrVisible(this.getSpaceActionButton(), false);
         CommonExtensionsKt.setGoneOrVisible(this.getRightDeleteButton(), true);
         CommonExtensionsKt.setGoneOrVisible(this.getLeftEditBtn(), true);
         CommonExtensionsKt.setGoneOrVisible(this.getSelectAllDeselectAllBtn(), true);
      }

      Fragment fragment;
      switch (index) {
      case 0:
         if (this.downloadingFragment == null) {
            this.downloadingFragment = new DownloadingDownloadsFragment();
         }
         fragment = this.downloadingFragment;
         break;
      case 1:
         if (this.downloadedFragment == null) {
            this.downloadedFragment = new DownloadedDownloadsFragment();
         }
         fragment = this.downloadedFragment;
         break;
      case 2:
         if (this.filesManagerFragment == null) {
            this.filesManagerFragment = new FilesManagerFragment();
         }
         fragment = this.filesManagerFragment;
         break;
      default:
         if (this.libraryFragment == null) {
            this.libraryFragment = new LibraryFragment();
         }
         fragment = this.libraryFragment;
      }

      // Saved so the next fresh launch can reopen this tab.
      this.saveLastShowPage(index);
      ViewGroup container = this.fragmentContainer;
      if (container == null) {
         Intrinsics.throwUninitializedPropertyAccessException("fragmentContainer");
         container = null;
      }

      // The first switch adds a fragment to the empty container; later switches replace the one
      // shown.
      if (container.getChildCount() > 0) {
         this.getSupportFragmentManager().beginTransaction().replace(R.id.file_pages_fragment_container, fragment).commit();
      } else {
         this.getSupportFragmentManager().beginTransaction().add(R.id.file_pages_fragment_container, fragment).commit();
      }

      final Fragment current = fragment;
      // Runs after the commits above and hides, then shows, the fragment that was just selected.
      Dimens.post(new Function0<Unit>() {
         @Override
         public Unit invoke() {
            DownloadPagesActivity.this.getSupportFragmentManager().beginTransaction().hide(current).commit();
            DownloadPagesActivity.this.getSupportFragmentManager().beginTransaction().show(current).commit();
            return Unit.INSTANCE;
         }
      });
      TextView title = this.titleView;
      if (title == null) {
         Intrinsics.throwUninitializedPropertyAccessException("titleView");
         title = null;
      }

      // Same mapping as the switch: any index other than 0, 1 or 2 shows the Library title.
      Sdk15PropertiesKt.setTextResource(title,
            index != 0
            ? index != 1 ? index != 2 ? R.string.library : R.string.files_manager
            : R.string.downloaded : R.string.downloading);
   }

   /**
    * StatFs is read off the main thread and the label is set back on the UI thread. Used space is
    * total minus available, so blocks reserved from apps count as used. For example, 64 GB total
    * with 20 GB available shows 44 used of 64.
    */
   public final void updateFreeSpace() {
      AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<DownloadPagesActivity>, Unit>() {
         @Override
         public Unit invoke(AnkoAsyncContext<DownloadPagesActivity> $this$doAsync) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // Block count times block size, e.g. 1,000,000 blocks × 4096 bytes = 4,096,000,000
            // bytes.
            final long total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            final long free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            final DownloadPagesActivity activity = DownloadPagesActivity.this;
            activity.runOnUiThread(() -> activity.getSpaceActionButton()
                  .setText(activity.readShowFreeSpace()
                  ? activity.getString(R.string.free_space, StringUtilsKt.formatSize(free))
                  : StringUtilsKt.formatSizeOneDecimal(total - free) + "/" + StringUtilsKt.formatSizeOneDecimal(total)));
            return Unit.INSTANCE;
         }
      }, 1, null);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      DownloadReceiver receiver = this.downloadReceiver;
      if (receiver == null) {
         Intrinsics.throwUninitializedPropertyAccessException("downloadReceiver");
         receiver = null;
      }

      this.unregisterReceiver(receiver);
      AppUtils.eventBus().unregister(this);
   }

   /**
    * Reached from the event bus and directly from DownloadReceiver.
    */
   @Subscribe
   public final void onDownloadComplete(DownloadCompleteEvent e) {
      SegmentedControl control = this.segmentedControl;
      FrameLayout container = null;
      if (control == null) {
         Intrinsics.throwUninitializedPropertyAccessException("segmentedControl");
         control = null;
      }

      // The refresh can itself move the selection. With isRefresh true and nothing running it
      // selects page 1.
      if (control.getCurrentPage() == 0) {
         this.refreshDownloadState(true, 0L);
      }

      SegmentedControl currentControl = this.segmentedControl;
      if (currentControl == null) {
         Intrinsics.throwUninitializedPropertyAccessException("segmentedControl");
         currentControl = null;
      }

      // The page is read again because the refresh above may have left page 0. The list reloads
      // only if page 0 is still shown.
      if (currentControl.getCurrentPage() == 0) {
         DownloadingDownloadsFragment fragment = this.downloadingFragment;
         if (fragment != null) {
            fragment.loadDownloads(true);
         }
      }

      FrameLayout currentContainer = this.fragmentContainer;
      if (currentContainer == null) {
         Intrinsics.throwUninitializedPropertyAccessException("fragmentContainer");
      } else {
         container = currentContainer;
      }

      CommonExtensionsKt.performHaptic(container);
   }

   /**
    * A launch action is applied once and then cleared, so later restarts keep the user's tab.
    * Unknown values are ignored.
    */
   @Override
   public void onStart() {
      super.onStart();
      this.updateFreeSpace();
      if (Intrinsics.areEqual(this.action, "downloaded")) {
         this.selectPage(1);
      } else if (Intrinsics.areEqual(this.action, "filemanager")) {
         this.selectPage(2);
      } else if (Intrinsics.areEqual(this.action, "library")) {
         this.selectPage(3);
      }

      this.action = null;
   }

   /**
    * onIndexSelected runs before the segmented control is moved to the same page.
    */
   public final void selectPage(int page) {
      this.onIndexSelected(page);
      SegmentedControl control = this.segmentedControl;
      if (control == null) {
         Intrinsics.throwUninitializedPropertyAccessException("segmentedControl");
         control = null;
      }

      control.setCurrentPage(page);
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Marks a tracked download finished when the system DownloadManager reports it complete.
    */
   public final class DownloadReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (Intrinsics.areEqual("android.intent.action.DOWNLOAD_COMPLETE", intent.getAction())) {
            // -1 when the extra is missing. Ids without a matching model are ignored.
            long downloadId = intent.getLongExtra("extra_download_id", -1L);
            final DownloadTask dm = DownloadTask.Companion.findByDownloadId(downloadId);
            if (dm == null) {
               return;
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor;
            try {
               DownloadManager manager = DownloadPagesActivity.this.downloadManager;
               if (manager != null) {
                  cursor = manager.query(query);
               } else {
                  cursor = null;
               }
            } catch (Exception e) {
               cursor = null;
            }

            // Returns early only when a row exists and is not successful (8). A null cursor goes
            // on to mark the model finished with no URI.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("status")) != 8) {
               return;
            }

            String localUri;
            try {
               // An empty cursor is not positioned, so this read throws and the broadcast is
               // dropped.
               localUri = cursor != null ? cursor.getString(cursor.getColumnIndexOrThrow("local_uri")) : null;
            } catch (Exception e) {
               return;
            }

            final String uri = localUri;
            // Size and title are taken from the file only when a non-empty URI points to an
            // existing file.
            AppUtils.realm().executeTransaction(realm -> {
               dm.setFinished(true);
               if (uri != null && uri.length() != 0) {
                  dm.setUri(uri);
                  File file;
                  try {
                     file = new File(new URI(uri));
                  } catch (URISyntaxException e) {
                     // Rethrown unchecked, so the failure leaves the Realm transaction as an
                     // exception.
                     throw sneakyThrow(e);
                  }
                  if (file.exists()) {
                     dm.setBytes(file.length());
                     dm.setTitle(file.getName());
                  }
               }
            });
            DownloadPagesActivity.this.onDownloadComplete(new DownloadCompleteEvent());
         }
      }
   }
}
