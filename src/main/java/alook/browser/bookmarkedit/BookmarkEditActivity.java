/*
 * Edits one saved site, found by the "uuid" intent extra, on a screen whose whole layout is built
 * in code. The user can change the title and URL, replace the icon with an image URL, a cropped
 * picked image or a background colour, reset the icon, move the site between homepage and
 * bookmarks, or move it into another folder. Icon changes are written at once to the managed
 * site's note and pinned fields inside Realm transactions, and the preview is redrawn with
 * loadFaviconWithDefaults. Title and URL edits are written only by save(), through a detached
 * copy. onCreate must run first because it sets site, folder and the views that every other method
 * reads.
 */
package alook.browser.bookmarkedit;

import alook.browser.AppUtils;
import alook.browser.Dimens;
import app.ui.util.CommonExtensionsKt;
import app.ui.util.StringUtilsKt;

import alook.browser.BaseBrowserActivity;
import alook.browser.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alook.browser.theme.ThemeColors;

import app.ui.DialogsKt;
import app.ui.RecycledSafeImageView;
import app.ui.ShortcutItemViewHolder;
import app.ui.BottomSheetMenu;
import app.ui.NavigationBarView;

import com.yalantis.ucrop.UCrop;

import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.Sdk15PropertiesKt;

import app.data.RecentSites;
import app.data.Site;

import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.internals.AnkoInternals;

import app.settings.actions.BrowserPrefs;
import org.jetbrains.anko.$$Anko$Factories$CustomViews;
import org.jetbrains.anko.$$Anko$Factories$Sdk15View;
import org.jetbrains.anko.$$Anko$Factories$Sdk15ViewGroup;
import org.jetbrains.anko.recyclerview.v7.$$Anko$Factories$RecyclerviewV7ViewGroup;

public final class BookmarkEditActivity extends BaseBrowserActivity {
   /** The constant the decompiled handlers in app.bookmarkedit.handlers read; it carries no value. */
   public static final int NO_FLAG = 0;
   /**
    * Request code for ColorSelectActivity, matched in onActivityResult. It must differ from
    * imageRequestCode and UCrop.REQUEST_CROP, because that method picks its branch by equality,
    * testing the crop code first.
    */
   public final int colorRequestCode = 2;
   /**
    * Request code for the system image picker. onActivityResult answers it by starting the crop
    * screen.
    */
   public final int imageRequestCode = 1;
   /**
    * The four view fields are assigned only in onCreate and are null before it runs. The icon
    * callbacks and save() rely on them being set.
    */
   public EditText titleEditText;
   public EditText urlEditText;
   public ImageView imageView;
   public TextView defaultIcon;

   /**
    * The site's folder as looked up once in onCreate, possibly null. When it is set, save() adds a
    * re-created site to it and the adapter's leading row and folder-removal logic depend on it.
    */
   public RecentSites folder;
   /**
    * The Realm-managed site being edited. It is non-null after onCreate, because checkNotNull
    * throws before it could be stored as null. Icon edits change it in place, while save() works
    * on a copy of it.
    */
   public Site site;

   /**
    * Click handler for the whole icon frame. The sheet it opens is anchored to the frame that was
    * tapped.
    */
   private static final void onIconClick(
      final BookmarkEditActivity activity,
      final View it
   ) {
      activity.showIconOptions(it);
   }

   /**
    * Chooses the opposite of the site's current placement by reading isOnHomepage at click time,
    * not the label picked when the layout was built. Both paths close the screen.
    */
   private static final void onMoveClick(
      final BookmarkEditActivity activity,
      final View it
   ) {
      if (activity.site.isOnHomepage()) {
         activity.moveToBookmarks();
      } else {
         activity.moveToHomepage();
      }

   }

   private static final void onBackClick(final BookmarkEditActivity activity, final View it) {
      activity.finish();
   }

   private static final void onSaveClick(final BookmarkEditActivity activity, final View it) {
      activity.save();
   }

   /**
    * Builds a bottom sheet with four entries in this order: image URL, choose image, background
    * colour, reset. Each callback ignores its Integer argument and returns Unit.INSTANCE as the
    * Function1 contract requires.
    */
   public final void showIconOptions(final View anchor) {
      final BottomSheetMenu sheet = BottomSheetMenu.Builder.create(
         this,
         R.string.edit_icon,
         R.string.reset_icon_hint,
         anchor
      );
      BottomSheetMenu.addItemWithDefaults$default(
         sheet,
         R.string.image_url,
         false,
         false,
         new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(final Integer it) {
               // The dialog writes the icon itself when it returns a usable URL.
               BookmarkEditActivity.this.openImageUrlDialog();
               return Unit.INSTANCE;
            }
         },
         6,
         null
      );
      BottomSheetMenu.addItemWithDefaults$default(
         sheet,
         R.string.choose_an_image,
         false,
         false,
         new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(final Integer it) {
               // The picker opens only from onPermissionGranted, after the storage permission
               // request completes.
               BookmarkEditActivity.this.requestStoragePermission(R.id.edit_icon_select_image_request_code);
               return Unit.INSTANCE;
            }
         },
         6,
         null
      );
      BottomSheetMenu.addItemWithDefaults$default(
         sheet,
         R.string.change_background_color,
         false,
         false,
         new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(final Integer it) {
               // The chosen colour comes back to onActivityResult under colorRequestCode.
               BookmarkEditActivity.this.startActivityForResult(
                  AnkoInternals.createIntent(BookmarkEditActivity.this, ColorSelectActivity.class, new Pair[0]),
                  BookmarkEditActivity.this.colorRequestCode
               );
               return Unit.INSTANCE;
            }
         },
         6,
         null
      );
      BottomSheetMenu.addItemWithDefaults$default(
         sheet,
         R.string.reset_icon,
         false,
         false,
         new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(final Integer it) {
               // Clearing note and unpinning undoes what the other three entries do, since each of
               // them stores its choice in note with pinned set to true. Writes to the managed
               // site have to happen inside a Realm transaction.
               AppUtils.getRealm().executeTransaction(realm -> {
                  BookmarkEditActivity.this.site.setNote(null);
                  BookmarkEditActivity.this.site.setPinned(false);
                  BookmarkEditActivity.this.site.markModified();
               });
               // Redraws the preview after the transaction has committed, so the loader reads the
               // cleared fields.
               CommonExtensionsKt.loadFaviconWithDefaults$default(
                  BookmarkEditActivity.this.site,
                  BookmarkEditActivity.this.imageView,
                  BookmarkEditActivity.this.defaultIcon,
                  0,
                  4,
                  null
               );
               return Unit.INSTANCE;
            }
         },
         6,
         null
      );
      sheet.showPopup();
   }

   /**
    * Fills the dialog in order of preference: the site's current icon if it is an http URL,
    * otherwise clipboard text if that is an http URL, otherwise nothing. The two isHttpUrl calls
    * pass different flags and are kept as they are.
    */
   public final void openImageUrlDialog() {
      String preload = null;
      if (StringUtilsKt.isHttpUrl(this.site.getIcon(), false)) {
         preload = this.site.getIcon();
      } else if (StringUtilsKt.isHttpUrl(CommonExtensionsKt.getClipboardText(), true)) {
         preload = CommonExtensionsKt.getClipboardText();
      }

      DialogsKt.createUrlEditDialogWithDefaults(this, preload, R.string.image_url, R.string.url, null, 0, new Function1<String, Unit>() {
         @Override
         public Unit invoke(final String result) {
            // An empty result, or one equal to the current icon, writes nothing. For example,
            // confirming the preloaded icon URL unchanged leaves note and pinned as they were.
            // Otherwise the URL is stored in note and pinned is set to true.
            if (result.length() > 0 && !Intrinsics.areEqual(result, BookmarkEditActivity.this.site.getIcon())) {
               AppUtils.getRealm().executeTransaction(realm -> {
                  BookmarkEditActivity.this.site.setNote(result);
                  BookmarkEditActivity.this.site.setPinned(true);
                  BookmarkEditActivity.this.site.markModified();
               });
               CommonExtensionsKt.loadFaviconWithDefaults$default(
                  BookmarkEditActivity.this.site,
                  BookmarkEditActivity.this.imageView,
                  BookmarkEditActivity.this.defaultIcon,
                  0,
                  4,
                  null
               );
            }
            return Unit.INSTANCE;
         }
      }, 24, null);
   }

   /**
    * Returns the same cache path on every call. The crop screen writes here, the crop result
    * branch reads it back, and that branch then deletes it.
    */
   public final File getTempImageFile() {
      return new File(this.getCacheDir(), "tmp.png");
   }

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getWindow().setSoftInputMode(32);
      String uuid = this.getIntent().getStringExtra("uuid");
      Site foundSite = uuid != null ? CommonExtensionsKt.findItemByUuid(uuid) : null;
      Intrinsics.checkNotNull(foundSite);
      this.site = foundSite;
      this.folder = this.site.findFolder();

      $$Anko$Factories$CustomViews customViews = $$Anko$Factories$CustomViews.INSTANCE;
      $$Anko$Factories$Sdk15View views = $$Anko$Factories$Sdk15View.INSTANCE;
      $$Anko$Factories$Sdk15ViewGroup viewGroups = $$Anko$Factories$Sdk15ViewGroup.INSTANCE;
      AnkoInternals anko = AnkoInternals.INSTANCE;

      // The root vertical layout holds every section. Each child is added first and given
      // LinearLayout parameters afterwards.
      View root = (View) customViews.getVERTICAL_LAYOUT_FACTORY().invoke(anko.wrapContextIfNeeded(this, 0));
      LinearLayout rootLayout = (LinearLayout) root;
      Sdk15PropertiesKt.setBackgroundColor(rootLayout, ThemeColors.rippleColor);

      // toolbar: back button, title and done button
      NavigationBarView toolbar = new NavigationBarView(anko.wrapContextIfNeeded(anko.getContext(rootLayout), 0), false, false);
      ImageButton backButton = new ImageButton(anko.wrapContextIfNeeded(anko.getContext(toolbar), 0), null);
      backButton.setImageResource(R.drawable.ic_action_back);
      backButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
      backButton.setImageTintList(
         ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint)
      );
      CommonExtensionsKt.setSelectableBorderlessBackground(backButton);
      backButton.setOnClickListener(it -> onBackClick(this, it));
      anko.addView(toolbar, backButton);
      // The back button is square, as wide as the toolbar is tall.
      FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(Dimens.getToolbarHeight(), CustomLayoutPropertiesKt.getMatchParent());
      backParams.setMarginStart(Dimens.getHorizontalMargin());
      backButton.setLayoutParams(backParams);

      String title = this.getString(R.string.edit_bookmark);
      TextView titleView = new TextView(anko.wrapContextIfNeeded(anko.getContext(toolbar), 0), null);
      titleView.setText(title);
      Sdk15PropertiesKt.setTextColor(titleView, ThemeColors.rippleBorderColor);
      titleView.setTextSize(18.0F);
      titleView.setMaxLines(1);
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      titleView.setGravity(17);
      CommonExtensionsKt.setMediumStroke(titleView);
      anko.addView(toolbar, titleView);
      FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent());
      titleParams.gravity = 17;
      // The 80dp margins on both sides keep the centred title clear of the back and done buttons
      // at the edges.
      titleParams.setMargins(
         DimensionsKt.dip(toolbar.getContext(), 80),
         0,
         DimensionsKt.dip(toolbar.getContext(), 80),
         0
      );
      titleView.setLayoutParams(titleParams);

      String doneText = AppUtils.getApp().getString(R.string.done);
      TextView doneButton = new TextView(anko.wrapContextIfNeeded(anko.getContext(toolbar), 0), null);
      // setText is skipped if the resource lookup returns null, which leaves the button blank.
      if (doneText != null) {
         doneButton.setText(doneText);
      }
      doneButton.setGravity(17);
      CommonExtensionsKt.setTextSizeValue(doneButton, 17.5F);
      Sdk15PropertiesKt.setSingleLine(doneButton, true);
      CommonExtensionsKt.setMediumStroke(doneButton);
      doneButton.setTextColor(
         ThemeColors.createButtonColors(ThemeColors.buttonColor, ThemeColors.switchColor, ThemeColors.iconTint)
      );
      doneButton.setPadding(
         DimensionsKt.dip(doneButton.getContext(), 12),
         0,
         DimensionsKt.dip(doneButton.getContext(), 12),
         0
      );
      CommonExtensionsKt.setSelectableBorderlessBackground(doneButton);
      doneButton.setOnClickListener(it -> onSaveClick(this, it));
      anko.addView(toolbar, doneButton);
      FrameLayout.LayoutParams doneParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
      // End gravity pins the done button to the trailing edge, so it follows layout direction.
      doneParams.gravity = 8388613;
      doneParams.setMarginEnd(Dimens.getHorizontalMargin());
      doneButton.setLayoutParams(doneParams);
      anko.addView(rootLayout, toolbar);
      toolbar.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getToolbarHeight()));

      // icon preview with its fallback text
      View iconFrameView = (View) viewGroups.getFRAME_LAYOUT().invoke(anko.wrapContextIfNeeded(anko.getContext(rootLayout), 0));
      FrameLayout iconFrame = (FrameLayout) iconFrameView;
      RecycledSafeImageView iconImage = new RecycledSafeImageView(anko.wrapContextIfNeeded(anko.getContext(iconFrame), 0));
      CommonExtensionsKt.setRoundCorners(iconImage, 10);
      iconImage.setAlpha(ThemeColors.iconAlpha);
      anko.addView(iconFrame, iconImage);
      // The image and the fallback text are stacked at the same size and centre. The favicon
      // loader receives both and decides what to show.
      FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(Dimens.getIconSize(), Dimens.getIconSize());
      iconParams.gravity = 1;
      iconImage.setLayoutParams(iconParams);
      this.imageView = iconImage;

      View defaultIconView = (View) views.getTEXT_VIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(iconFrame), 0));
      TextView defaultIconText = (TextView) defaultIconView;
      Sdk15PropertiesKt.setTextColor(defaultIconText, -1);
      // Compact mode uses a smaller fallback font: 19.5 instead of 35.
      CommonExtensionsKt.setTextSizeValue(defaultIconText, BrowserPrefs.isCompactMode() ? 19.5F : 35.0F);
      defaultIconText.setGravity(17);
      defaultIconText.setClipToOutline(true);
      defaultIconText.setAlpha(ThemeColors.iconAlpha);
      anko.addView(iconFrame, defaultIconView);
      FrameLayout.LayoutParams defaultIconParams = new FrameLayout.LayoutParams(Dimens.getIconSize(), Dimens.getIconSize());
      defaultIconParams.gravity = 1;
      defaultIconText.setLayoutParams(defaultIconParams);
      this.defaultIcon = defaultIconText;

      View hintView = (View) views.getTEXT_VIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(iconFrame), 0));
      TextView hintText = (TextView) hintView;
      hintText.setTextSize(16.0F);
      Sdk15PropertiesKt.setTextColor(hintText, ThemeColors.sliderColor);
      hintText.setText(R.string.tap_to_edit_icon);
      anko.addView(iconFrame, hintView);
      FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getWrapContent());
      // Places the hint just below the icon. For example, an icon size of 60 and a margin of 16
      // put its top 76 pixels down the frame.
      hintParams.topMargin = Dimens.getIconSize() + Dimens.getHorizontalMargin();
      hintParams.gravity = 1;
      hintText.setLayoutParams(hintParams);
      // The listener is on the frame, so tapping the hint also opens the icon menu.
      iconFrame.setOnClickListener(it -> onIconClick(this, it));
      anko.addView(rootLayout, iconFrameView);
      LinearLayout.LayoutParams iconFrameParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getWrapContent());
      iconFrameParams.gravity = 1;
      iconFrameParams.topMargin = Dimens.getSectionSpacing();
      iconFrameView.setLayoutParams(iconFrameParams);

      // title and url rows
      View fieldsView = (View) customViews.getVERTICAL_LAYOUT_FACTORY().invoke(anko.wrapContextIfNeeded(anko.getContext(rootLayout), 0));
      LinearLayout fieldsLayout = (LinearLayout) fieldsView;
      // The field block uses its own background colour and has one-pixel dividers at the top,
      // middle and bottom.
      Sdk15PropertiesKt.setBackgroundColor(fieldsLayout, ThemeColors.textSelectedColor);
      View topDivider = views.getVIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(fieldsLayout), 0));
      Sdk15PropertiesKt.setBackgroundColor(topDivider, ThemeColors.iconSecondaryColor);
      anko.addView(fieldsLayout, topDivider);
      topDivider.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 1));

      View titleRowView = (View) viewGroups.getLINEAR_LAYOUT().invoke(anko.wrapContextIfNeeded(anko.getContext(fieldsLayout), 0));
      LinearLayout titleRow = (LinearLayout) titleRowView;
      View titleLabelView = (View) views.getTEXT_VIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(titleRow), 0));
      TextView titleLabel = (TextView) titleLabelView;
      Sdk15PropertiesKt.setTextColor(titleLabel, ThemeColors.rippleBorderColor);
      titleLabel.setTextSize(18.0F);
      titleLabel.setGravity(16);
      titleLabel.setText(R.string.title);
      anko.addView(titleRow, titleLabelView);
      titleLabel.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent()));
      View titleEditView = (View) views.getEDIT_TEXT().invoke(anko.wrapContextIfNeeded(anko.getContext(titleRow), 0));
      EditText titleEdit = (EditText) titleEditView;
      titleEdit.setText(this.site.getTitle());
      Sdk15PropertiesKt.setTextColor(titleEdit, ThemeColors.rippleBorderColor);
      titleEdit.setTextSize(18.0F);
      // End-aligned and vertically centred, so the value sits against the trailing edge opposite
      // its label.
      titleEdit.setGravity(8388629);
      Sdk15PropertiesKt.setSingleLine(titleEdit, true);
      String siteTitle = this.site.getTitle();
      // Places the cursor after the existing title, or at 0 when the title is null.
      titleEdit.setSelection(siteTitle != null ? siteTitle.length() : 0);
      titleEdit.setBackground(null);
      anko.addView(titleRow, titleEditView);
      LinearLayout.LayoutParams titleEditParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent());
      titleEditParams.setMarginStart(Dimens.getHorizontalMargin());
      titleEdit.setLayoutParams(titleEditParams);
      this.titleEditText = titleEdit;
      anko.addView(fieldsLayout, titleRowView);
      LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getRowHeight());
      titleRowParams.setMarginStart(Dimens.getInnerMargin());
      titleRowParams.setMarginEnd(Dimens.getHorizontalMargin());
      titleRowView.setLayoutParams(titleRowParams);

      View middleDivider = views.getVIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(fieldsLayout), 0));
      Sdk15PropertiesKt.setBackgroundColor(middleDivider, ThemeColors.iconSecondaryColor);
      anko.addView(fieldsLayout, middleDivider);
      LinearLayout.LayoutParams middleDividerParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 1);
      // The middle divider is inset by the same start margin as the rows, while the top and bottom
      // dividers span the full width.
      middleDividerParams.setMarginStart(Dimens.getInnerMargin());
      middleDivider.setLayoutParams(middleDividerParams);

      View urlRowView = (View) viewGroups.getLINEAR_LAYOUT().invoke(anko.wrapContextIfNeeded(anko.getContext(fieldsLayout), 0));
      LinearLayout urlRow = (LinearLayout) urlRowView;
      View urlLabelView = (View) views.getTEXT_VIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(urlRow), 0));
      TextView urlLabel = (TextView) urlLabelView;
      Sdk15PropertiesKt.setTextColor(urlLabel, ThemeColors.rippleBorderColor);
      urlLabel.setTextSize(18.0F);
      urlLabel.setGravity(16);
      Sdk15PropertiesKt.setSingleLine(urlLabel, true);
      urlLabel.setText(R.string.url);
      anko.addView(urlRow, urlLabelView);
      LinearLayout.LayoutParams urlLabelParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getWrapContent(), CustomLayoutPropertiesKt.getMatchParent());
      urlLabelParams.gravity = 8388611;
      urlLabel.setLayoutParams(urlLabelParams);
      View urlEditView = (View) views.getEDIT_TEXT().invoke(anko.wrapContextIfNeeded(anko.getContext(urlRow), 0));
      EditText urlEdit = (EditText) urlEditView;
      urlEdit.setText(this.site.getUrl());
      Sdk15PropertiesKt.setTextColor(urlEdit, ThemeColors.rippleBorderColor);
      urlEdit.setTextSize(18.0F);
      urlEdit.setGravity(8388629);
      Sdk15PropertiesKt.setSingleLine(urlEdit, true);
      urlEdit.setBackground(null);
      // Places the cursor at the end of the URL. Unlike the title, the URL is read without a null
      // check.
      urlEdit.setSelection(this.site.getUrl().length());
      anko.addView(urlRow, urlEditView);
      LinearLayout.LayoutParams urlEditParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent());
      urlEditParams.setMarginStart(Dimens.getHorizontalMargin());
      urlEdit.setLayoutParams(urlEditParams);
      this.urlEditText = urlEdit;
      anko.addView(fieldsLayout, urlRowView);
      LinearLayout.LayoutParams urlRowParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getRowHeight());
      urlRowParams.setMarginStart(Dimens.getInnerMargin());
      urlRowParams.setMarginEnd(Dimens.getHorizontalMargin());
      urlRowView.setLayoutParams(urlRowParams);

      View bottomDivider = views.getVIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(fieldsLayout), 0));
      Sdk15PropertiesKt.setBackgroundColor(bottomDivider, ThemeColors.iconSecondaryColor);
      anko.addView(fieldsLayout, bottomDivider);
      bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 1));
      anko.addView(rootLayout, fieldsView);
      LinearLayout.LayoutParams fieldsParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent());
      fieldsParams.topMargin = Dimens.getSectionSpacing();
      fieldsView.setLayoutParams(fieldsParams);

      // move between homepage and bookmarks
      View moveFrameView = (View) viewGroups.getFRAME_LAYOUT().invoke(anko.wrapContextIfNeeded(anko.getContext(rootLayout), 0));
      FrameLayout moveFrame = (FrameLayout) moveFrameView;
      Sdk15PropertiesKt.setBackgroundColor(moveFrame, ThemeColors.textSelectedColor);
      View moveTopDivider = views.getVIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(moveFrame), 0));
      Sdk15PropertiesKt.setBackgroundColor(moveTopDivider, ThemeColors.iconSecondaryColor);
      anko.addView(moveFrame, moveTopDivider);
      moveTopDivider.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 1));
      // The label is fixed when the layout is built. onMoveClick reads the homepage state again
      // when tapped, and the screen closes after either move.
      int moveTextRes = this.site.isOnHomepage() ? R.string.move_to_bookmarks : R.string.move_to_homepage;
      View moveButtonView = (View) views.getTEXT_VIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(moveFrame), 0));
      TextView moveButton = (TextView) moveButtonView;
      CommonExtensionsKt.setSelectableBorderlessBackground(moveButton);
      Sdk15PropertiesKt.setTextColor(moveButton, ThemeColors.buttonColor);
      moveButton.setGravity(17);
      moveButton.setTextSize(17.0F);
      moveButton.setOnClickListener(it -> onMoveClick(this, it));
      moveButton.setText(moveTextRes);
      anko.addView(moveFrame, moveButtonView);
      moveButton.setLayoutParams(new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getMatchParent()));
      View moveBottomDivider = views.getVIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(moveFrame), 0));
      Sdk15PropertiesKt.setBackgroundColor(moveBottomDivider, ThemeColors.iconSecondaryColor);
      anko.addView(moveFrame, moveBottomDivider);
      FrameLayout.LayoutParams moveBottomDividerParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 1);
      // Bottom gravity puts the second divider on the lower edge of the frame, while the first
      // stays on top.
      moveBottomDividerParams.gravity = 80;
      moveBottomDivider.setLayoutParams(moveBottomDividerParams);
      anko.addView(rootLayout, moveFrameView);
      LinearLayout.LayoutParams moveFrameParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getRowHeight());
      // The 32dp gap separates the move row from the field block above.
      moveFrameParams.topMargin = DimensionsKt.dip(rootLayout.getContext(), 32);
      moveFrameView.setLayoutParams(moveFrameParams);

      // folder list
      View folderHeaderView = (View) views.getTEXT_VIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(rootLayout), 0));
      TextView folderHeader = (TextView) folderHeaderView;
      Sdk15PropertiesKt.setTextColor(folderHeader, ThemeColors.sliderColor);
      folderHeader.setTextSize(12.0F);
      // Bottom gravity, together with the 5dp bottom padding, sets the header text just above the
      // divider that follows.
      folderHeader.setGravity(80);
      folderHeader.setPaddingRelative(
         DimensionsKt.dip(folderHeader.getContext(), 20),
         0,
         0,
         DimensionsKt.dip(folderHeader.getContext(), 5)
      );
      folderHeader.setText(R.string.select_folder);
      anko.addView(rootLayout, folderHeaderView);
      folderHeader.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), Dimens.getRowHeight()));
      View folderDivider = views.getVIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(rootLayout), 0));
      Sdk15PropertiesKt.setBackgroundColor(folderDivider, ThemeColors.iconSecondaryColor);
      anko.addView(rootLayout, folderDivider);
      folderDivider.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 1));
      View folderListView = (View) $$Anko$Factories$RecyclerviewV7ViewGroup.INSTANCE.getRECYCLER_VIEW().invoke(anko.wrapContextIfNeeded(anko.getContext(rootLayout), 0));
      RecyclerView folderList = (RecyclerView) folderListView;
      // A vertical, non-reversed list. Its rows and click behaviour come from BookmarkAdapter.
      folderList.setLayoutManager(new LinearLayoutManager(this, 1, false));
      folderList.setAdapter(new BookmarkEditActivity.BookmarkAdapter());
      anko.addView(rootLayout, folderListView);
      folderListView.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent()));

      // Attaches the tree to the activity, then registers the same root with the base class.
      anko.addView(this, root);
      this.setRootView((LinearLayout) root);
      // Runs last because the loader needs imageView and defaultIcon, which are assigned above.
      CommonExtensionsKt.loadFaviconWithDefaults$default(
         this.site, this.imageView, this.defaultIcon, 0, 4, null
      );
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The result of the crop screen started below
      if (requestCode == UCrop.REQUEST_CROP) {
         // Runs only when the crop screen returned RESULT_OK and actually wrote the temp
         // file. A cancelled crop leaves the current icon untouched.
         if (resultCode == Activity.RESULT_OK && this.getTempImageFile().exists()) {
            // Reads back the cropped file. The crop was configured to produce PNG at no more than
            // 180 by 180.
            Bitmap bitmap = BitmapFactory.decodeFile(this.getTempImageFile().getPath());
            boolean hasAlpha = bitmap.hasAlpha();
            ByteArrayOutputStream byteArrayPicture = new ByteArrayOutputStream();
            // Keeps PNG when the bitmap has an alpha channel so transparency survives, and
            // otherwise re-encodes it as JPEG at quality 90. The quality setting does not affect
            // lossless PNG.
            bitmap.compress(hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, byteArrayPicture);
            byte[] encoded = Base64.encode(byteArrayPicture.toByteArray(), 0);
            String encodingString = new String(encoded, Charsets.UTF_8);
            // The format word matches the compression chosen above, so the data URL's MIME type
            // agrees with its bytes, for example "data:image/png;base64,..." for a transparent
            // image.
            String formatStr = hasAlpha ? "png" : "jpeg";
            AppUtils.getRealm().executeTransaction(realm -> {
               this.site.setNote("data:image/" + formatStr + ";base64," + encodingString);
               this.site.setPinned(true);
               this.site.markModified();
            });
            CommonExtensionsKt.loadFaviconWithDefaults$default(
               this.site, this.imageView, this.defaultIcon, 0, 4, null
            );
         }

         // Deletes the temp file whatever the result. Because of this, the exists() check on the
         // next crop only sees a file that crop wrote.
         this.getTempImageFile().delete();
      } else if (requestCode == this.imageRequestCode) {
         // A cancelled picker does nothing. A success without a data URI shows an error toast.
         if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
               Uri source = data.getData();
               Intrinsics.checkNotNull(source);
               // Crops to a 1:1 square, written as PNG to the temp file and capped at 180 by 180.
               // The result returns under UCrop.REQUEST_CROP.
               UCrop uCrop = UCrop.of(source, CommonExtensionsKt.toFileUri(this.getTempImageFile()))
                  .withAspectRatio(1.0F, 1.0F);
               UCrop.Options options = new UCrop.Options();
               options.setCompressionFormat(Bitmap.CompressFormat.PNG);
               uCrop.withOptions(options).withMaxResultSize(180, 180).start(this);
            } else {
               CommonExtensionsKt.showFailToastRes(this, R.string.unknown_error);
            }
         }
      } else if (requestCode == this.colorRequestCode && data != null) {
         int newColor = data.getIntExtra("color", 0);
         if (newColor != 0) {
            AppUtils.getRealm().executeTransaction(realm -> {
               this.site.setNote("color://" + Integer.toHexString(newColor));
               this.site.setPinned(true);
               this.site.markModified();
            });
            CommonExtensionsKt.loadFaviconWithDefaults$default(
               this.site, this.imageView, this.defaultIcon, 0, 4, null
            );
         }
      }

   }

   /**
    * Validates first. Empty trimmed URL text, or text where toUri yields no scheme, falls through
    * to the invalid-URL toast and keeps the screen open. If neither field changed, the screen
    * closes without writing.
    */
   public final void save() {
      final String url = CommonExtensionsKt.getTrimmedText(this.urlEditText);
      if (url != null && url.length() != 0) {
         CharSequence scheme = StringUtilsKt.toUri(url).getScheme();
         if (scheme != null && scheme.length() != 0) {
            final String title = CommonExtensionsKt.getTrimmedText(this.titleEditText);
            if (Intrinsics.areEqual(title, this.site.getTitle()) && Intrinsics.areEqual(url, this.site.getUrl())) {
               this.finish();
               return;
            }

            // copyFromRealm returns an unmanaged copy, so it can be edited outside a transaction.
            // All the edits then go to Realm together in the single transaction below.
            final Site newSite = AppUtils.getRealm().copyFromRealm(this.site);
            if (!Intrinsics.areEqual(title, this.site.getTitle())) {
               // A changed title alone keeps the copy's uuid, sets synced to true and stores the
               // truncated title.
               newSite.setSynced(true);
               newSite.setTitle(StringUtilsKt.truncateUrl(title));
               newSite.markModified();
            }

            if (!Intrinsics.areEqual(url, this.site.getUrl())) {
               // A changed URL means a new identity. The old site is handed to removeSite
               // and the copy gets a uuid hashed from its URL.
               Site.SiteOps.removeSite(this.site);
               newSite.setUrl(StringUtilsKt.truncateUrl(url));
               newSite.setUuid(StringUtilsKt.md5Hash(newSite.getUrl()));
               // The title is set again here, so a URL change always stores the current title
               // text, even if the title itself was not edited.
               newSite.setTitle(StringUtilsKt.truncateUrl(title));
               newSite.markModified();
               RecentSites currentFolder = this.folder;
               // A site that had no folder is not added to any folder after its URL changes.
               if (currentFolder != null) {
                  currentFolder.addSite(newSite, false, 0);
               }
            }

            // The only write for title and URL edits. The screen closes only after it commits.
            AppUtils.getRealm().executeTransaction(realm -> realm.insertOrUpdate(newSite));
            this.finish();
            return;
         }
      }

      CommonExtensionsKt.showFailToastRes(this, R.string.invalid_url);
   }

   /**
    * Same call as moveToHomepage except for the first argument: 2 here and 1 there. Both close the
    * screen immediately afterwards.
    */
   public final void moveToBookmarks() {
      Site.SiteOps.trimOldSites(2, 0, this.site);
      this.finish();
   }

   public final void moveToHomepage() {
      Site.SiteOps.trimOldSites(1, 0, this.site);
      this.finish();
   }

   @Override
   public void onPermissionGranted(int requestCode) {
      CommonExtensionsKt.pickImage(this, this.imageRequestCode);
   }

   /**
    * Lists every folder, queried once when the adapter is created. When the site has a folder and
    * isInFolder is true, an extra first row for the default bookmarks is added and every folder
    * row shifts down by one.
    */
   public final class BookmarkAdapter extends RecyclerView.Adapter<ShortcutItemViewHolder> {
      public RealmResults<RecentSites> folders = RecentSites.Companion.findAllFolders();

      @Override
      public ShortcutItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
         // Each row reuses its close button as a forward arrow; onBindViewHolder sets the arrow
         // and its tint.
         return ShortcutItemViewHolder.Companion.create(parent, true, false, false);
      }

      @Override
      public void onBindViewHolder(final ShortcutItemViewHolder holder, int position) {
         Sdk15PropertiesKt.setImageResource(holder.getCloseButton(), R.drawable.ic_cell_right_forward_arrow);
         holder.getCloseButton().setColorFilter(ThemeColors.subtitleColor);
         // the first row moves the site out of its folder
         if (BookmarkEditActivity.this.folder != null && BookmarkEditActivity.this.site.isInFolder() && position == 0) {
            holder.getTitleView().setText(R.string.default_bookmarks);
            holder.itemView.setOnClickListener(view -> BookmarkEditActivity.this.moveToBookmarks());
            return;
         }

         // Maps the adapter position to a folder index. For example, with three folders and a
         // leading row, getItemCount is 4 and position 2 shows folders.get(1).
         if (BookmarkEditActivity.this.folder != null && BookmarkEditActivity.this.site.isInFolder()) {
            position--;
         }

         final RecentSites targetFolder = this.folders.get(position);
         holder.getTitleView().setText(targetFolder != null ? targetFolder.getTitle() : null);
         holder.itemView.setOnClickListener(view -> {
            // The site is first put back among the default bookmarks, then added to the target,
            // then removed from its current folder unless that folder is the target.
            Site.SiteOps.trimOldSites(2, 0, BookmarkEditActivity.this.site);
            if (targetFolder != null) {
               targetFolder.addSite(BookmarkEditActivity.this.site, true, 0);
            }
            RecentSites currentFolder = BookmarkEditActivity.this.folder;
            // When the chosen folder is the current one, nothing is removed, so the site is only
            // re-added to that same folder.
            if (currentFolder != null && !Intrinsics.areEqual(currentFolder, targetFolder)) {
               currentFolder.removeSite(BookmarkEditActivity.this.site);
            }
            BookmarkEditActivity.this.finish();
         });
      }

      @Override
      public int getItemCount() {
         // Must agree with the conditions in onBindViewHolder. If they differ, positions and
         // folder indices fall out of step.
         if (BookmarkEditActivity.this.folder != null && BookmarkEditActivity.this.site.isInFolder()) {
            return this.folders.size() + 1;
         }

         return this.folders.size();
      }
   }
}
