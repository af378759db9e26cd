/*
 * Builds, in code and with no layout XML, a screen made of a navigation bar above a grid of color
 * swatches taken from ThemeColors.ColorSelectArr. onCreate assembles the view tree and stores the
 * grid in the recyclerView field, but it sets no layout manager. updateGridLayout supplies the
 * layout manager later, from onStart and onConfigurationChanged, so the grid only lays out once
 * the activity has started. The inner ColorAdapter reads the same colors field and gives each
 * swatch a ColorResultClickListener carrying that swatch's color.
 */
package alook.browser.bookmarkedit

import alook.browser.BaseBrowserActivity
import alook.browser.Dimens
import alook.browser.LayerSizer
import alook.browser.R
import alook.browser.ViewUtils
import android.content.res.Configuration
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.internals.AnkoInternals
import app.bookmarkedit.handlers.ActivityClickListener
import app.bookmarkedit.handlers.ColorResultClickListener
import handlers.ColorViewHolder
import app.bookmarkedit.handlers.DialogClickListener
import android.util.helpers.ButtonStyler
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextViewStyler
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._FrameLayout
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import app.ui.NavigationBarView
import app.widgets.CustomRecyclerView
import org.jetbrains.anko.dip

class ColorSelectActivity : BaseBrowserActivity() {

  /**
   * Set in onCreate and read by updateGridLayout, so updateGridLayout must not run before onCreate
   * has assigned it.
   */
  private lateinit var recyclerView: CustomRecyclerView;

  companion object {
    const val DEFAULT_INDEX = 0
  }

  /**
   * The adapter's item count and each bound swatch color come from this list, so its order is the
   * order of the grid cells.
   */
  private var colors = ThemeColors.ColorSelectArr

  // Wider screens get more columns and wider side padding.
  fun updateGridLayout() {
    // The width in pixels is divided by density to get dp, and the breakpoints below compare
    // against that dp value.
    val widthInDp = windowManager.defaultDisplay.width / resources.displayMetrics.density
    // Narrow screens use 4 columns and side padding of width/30, so a 360dp-wide display gets 12dp
    // on each side.
    var dp = widthInDp / 30
    var columnCount = 4
    // Both ends are inclusive, so a 700dp width gives 5 columns with 70dp padding, and exactly
    // 768dp still gets 5 columns.
    if (widthInDp >= 600 && widthInDp <= 768) {
      dp = widthInDp / 10
      columnCount = 5
    } else if (widthInDp > 768) {
      // Above 768dp, for example 1000dp, the grid gets 7 columns with 125dp padding on each side.
      columnCount = 7
      dp = widthInDp / 8
    }
    recyclerView.setPaddingRelative(this.dip(dp), this.dip(5), this.dip(dp), this.dip(15));
    // A new GridLayoutManager replaces the previous one on each call, so the column count always
    // matches the current width.
    val gridLayoutManager = GridLayoutManager(this, columnCount)
    recyclerView.setLayoutManager(gridLayoutManager)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Recomputes columns and padding, because the width in dp changes when the configuration
    // changes.
    updateGridLayout();
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val window = getWindow()
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    // This is the root of the screen: a vertical column filling the window (-1 is MATCH_PARENT)
    // that holds the navigation bar and then the grid.
    val autoLinearLayout = _LinearLayout(AnkoInternals.wrapContextIfNeeded(this, 0));
    autoLinearLayout.setOrientation(LinearLayout.VERTICAL);
    autoLinearLayout.setLayoutParams(LinearLayout.LayoutParams(-1, -1));

    val navigationBarView = NavigationBarView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(autoLinearLayout), 0), false, false);

    val backButton = ImageButtonFactory.createImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBarView), 0), null, R.drawable.ic_action_back);
    var backDrawable = backButton.drawable;
    val backButtonSize = ButtonStyler.styleButton(backButton, "context", 40);
    // The icon is wrapped in a single-layer LayerDrawable so it can be given an explicit size and
    // centred. The size is capped at the smaller of its intrinsic width and the button size, so
    // the icon never grows past either.
    val backDrawableLayer = LayerDrawable(arrayOf(backDrawable));
    LayerSizer.sizeLayer(
      backDrawable,
      backButtonSize,
      backDrawableLayer,
      0,
      Math.min(backDrawable.intrinsicWidth, backButtonSize)
    )
    backDrawableLayer.setLayerGravity(0, Gravity.CENTER);
    backDrawable = backDrawableLayer;
    backButton.setImageDrawable(backDrawable);
    backButton.setScaleType(ImageView.ScaleType.CENTER);
    backButton.setImageTintList(
      ThemeColors.createColorStateList(
        ThemeColors.overlayColor,
        ThemeColors.disabledTextColor,
        ThemeColors.menuColor
      )
    );
    backButton.setMinimumWidth(Dimens.mainSizeOffset);
    ViewUtils.setSelectableBorderlessBackground(backButton);
    backButton.setPadding(0, 0, 0, 0);
    // The back button's click is handled by ActivityClickListener with index 0 and this activity.
    backButton.setOnClickListener(ActivityClickListener(0, this));
    AnkoInternals.addView(navigationBarView, backButton);
    var backParams: ViewGroup.MarginLayoutParams =
      FrameLayout.LayoutParams(Dimens.navBarHeight, -1);
    backParams.setMarginStart(Dimens.navButtonMargin)
    backButton.setLayoutParams(backParams);

    // The title is centred across the full width. The 80dp side margins keep long text, which ends
    // in an ellipsis, clear of the buttons at either edge.
    val title = getString(R.string.select_color);
    val textView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBarView), 0), null);
    textView.setText(title);
    TextViewStyler.styleTextView(
      textView,
      ThemeColors.disabledTextColor,
      17.0f,
      1
    );
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setGravity(Gravity.CENTER);
    AnkoInternals.addView(
      navigationBarView,
      textView
    );
    val titleParams: FrameLayout.LayoutParams =
      FrameLayout.LayoutParams(-1, -2);
    titleParams.gravity = Gravity.CENTER
    titleParams.setMargins(
      navigationBarView.context.dip(80),
      0,
      navigationBarView.context.dip(80),
      0
    );
    textView.setLayoutParams(titleParams);

    // The add button is built the same way as the back button, but it is placed at the end edge
    // and opens its action through DialogClickListener.
    val addButton = ImageButtonFactory.createImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBarView), 0), null, R.drawable.ic_action_add);
    var addDrawable = addButton.drawable;
    val addButtonSize = ButtonStyler.styleButton(addButton, "context", 40);
    val addDrawableLayer = LayerDrawable(arrayOf(addDrawable));
    LayerSizer.sizeLayer(
      addDrawable,
      addButtonSize,
      addDrawableLayer,
      0,
      Math.min(addDrawable.intrinsicWidth, addButtonSize)
    )
    addDrawableLayer.setLayerGravity(0, Gravity.CENTER);
    addDrawable = addDrawableLayer;
    addButton.setImageDrawable(addDrawable);
    addButton.setScaleType(ImageView.ScaleType.CENTER);
    addButton.setImageTintList(
      ThemeColors.createColorStateList(
        ThemeColors.overlayColor,
        ThemeColors.disabledTextColor,
        ThemeColors.menuColor
      )
    );
    addButton.setMinimumWidth(Dimens.mainSizeOffset);
    ViewUtils.setSelectableBorderlessBackground(addButton);
    addButton.setPadding(0, 0, 0, 0);
    addButton.setOnClickListener(DialogClickListener(0, this));
    AnkoInternals.addView(navigationBarView, addButton);
    val addParams: FrameLayout.LayoutParams =
      FrameLayout.LayoutParams(Dimens.navBarHeight, -1);
    addParams.gravity = Gravity.END
    addParams.setMarginEnd(Dimens.navButtonMargin)
    addButton.setLayoutParams(addParams);

    AnkoInternals.addView(autoLinearLayout, navigationBarView);
    navigationBarView.setLayoutParams(
      LinearLayout.LayoutParams(
        -1,
        Dimens.navBarHeight
      )
    );

    val recyclerView = CustomRecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(autoLinearLayout), 0));
    // With clipping off, swatches keep drawing inside the side and bottom padding that
    // updateGridLayout sets, instead of being cut off at the padding edge while scrolling.
    recyclerView.setClipToPadding(false);
    recyclerView.setBackgroundColor(ThemeColors.toolbarColor);
    // The local is copied into the field here because the later layout step reaches the grid only
    // through the field.
    this@ColorSelectActivity.recyclerView = recyclerView;

    val colorAdapter = ColorAdapter();
    recyclerView.setAdapter(colorAdapter);
    AnkoInternals.addView(
      autoLinearLayout,
      recyclerView
    );
    recyclerView.setLayoutParams(
      LinearLayout.LayoutParams(
        -1,
        -1
      )
    );

    AnkoInternals.addView(this, autoLinearLayout);
  }

  override fun onStart() {
    super.onStart()
    // This runs after onCreate in the lifecycle, so the field is set by then. It is also what
    // first gives the grid a layout manager.
    updateGridLayout();
  }

  inner class ColorAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The item count follows the colors list. An empty list shows an empty grid.
     */
    override fun getItemCount(): Int {
      return colors.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // The cast holds because onCreateViewHolder returns only ColorViewHolder instances, whatever
      // the viewType.
      val colorViewHolder = holder as ColorViewHolder
      val color = colors.get(position)
      colorViewHolder.colorView.setBackgroundDrawable(DrawableFactory.createRoundedRect(color, 0))
      // Holders are recycled, so the listener is replaced on every bind. Otherwise a reused cell
      // would report the color of its earlier position.
      colorViewHolder.colorView.setOnClickListener(ColorResultClickListener(this@ColorSelectActivity, color));
    }

    /**
     * There is only one kind of cell, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val context = parent.context
      val frameContainer =
        _FrameLayout(
          AnkoInternals.wrapContextIfNeeded(context, 0)
        )
      // Each cell is 70dp tall. The 60dp swatch plus its 5dp top and bottom margins fills that
      // height exactly, with the swatch centred in the cell.
      frameContainer.setLayoutParams(
        FrameLayout.LayoutParams(
          -1,
          frameContainer.context.dip(70)
        )
      );
      val view = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frameContainer), 0));
      AnkoInternals.addView(frameContainer, view);
      view.setLayoutParams(
        FrameLayout.LayoutParams(
          frameContainer.context.dip(60),
          frameContainer.context.dip(60)
        ).also {
          it.topMargin = frameContainer.context.dip(5)
          it.bottomMargin = frameContainer.context.dip(5);
          it.gravity = Gravity.CENTER
        }
      );

      AnkoInternals.addView(context, frameContainer);
      val colorViewHolder = ColorViewHolder(frameContainer, view);

      return colorViewHolder;
    }

  }

}
