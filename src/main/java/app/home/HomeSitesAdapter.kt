/*
 * A RecyclerView adapter for the home grid. It shows an optional search header at position 0 while
 * the middle search bar is enabled, followed by the Realm sites, which are shifted down by one
 * when the header is there. Views are built in code with Anko; onBindViewHolder then applies theme
 * colours, the logo, the search engine icon and the click listeners. SiteDragCallback lets sites
 * be dragged. onSelectedChanged records the start position in selectedPosition, onMove only moves
 * rows on screen, and clearView writes the new order in a Realm transaction and reports the
 * outcome to the listener.
 */
package app.home

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.R
import alook.browser.RawTouchListener2
import alook.browser.ViewUtils
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.data.Site
import io.realm.RealmResults
import java.io.File
import kotlin.jvm.internal.Ref
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.withAlpha
import org.jetbrains.anko.wrapContent
import search.EngineRegistry
import app.settings.actions.BrowserPrefs
import style.ColorUtils
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import app.ui.RecycledSafeImageView

class HomeSitesAdapter(delegate: HomeSitesListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be assigned before the RecyclerView asks for the item count, otherwise reading this
     * lateinit property throws.
     */
    lateinit var sites: RealmResults<Site>
    /**
     * Receives drag start, pick-up and drop results from SiteDragCallback.
     */
    var callback: HomeSitesListener = delegate

    /**
     * The helper only acts once it is attached to a RecyclerView with attachToRecyclerView, and
     * nothing in this class attaches it.
     */
    val touchHelper = ItemTouchHelper(SiteDragCallback())
    /**
     * Position of site being moved by drag action.
     */
    var selectedPosition: Int = 0

    /**
     * Applied to the header row both when it is created and on every bind, so a new value takes
     * effect at the next bind.
     */
    var minHeight: Int = 0
    /**
     * Multiplies the site icon size and font sizes, but only in onCreateViewHolder, so holders
     * that already exist keep their old size.
     */
    var scale: Float = 1f

    // View type 0 is the search header, 1 is a site.
    override fun getItemViewType(position: Int): Int {
        // With the header shown, position 0 gives 0 and position 3 gives 1; with it hidden, every
        // position gives 1.
        return if (BrowserPrefs.isMiddleSearchBarShown() && position == 0) 0 else 1
    }

    /** Binds every row again, so the header and the sites take the current theme colours. */
    @SuppressLint("NotifyDataSetChanged")
    fun applyTheme() = notifyDataSetChanged()

    override fun getItemCount(): Int {
        // For example, 8 sites plus the header gives 9 rows.
        return sites.size + if (BrowserPrefs.isMiddleSearchBarShown()) 1 else 0
    }

    /**
     * Only view type 1 builds a site cell; any other type builds the header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val context = parent.context
            // For example, a menuSize of 48 px at scale 1.5 gives 72 px; toInt drops any fraction.
            val iconSize = (Dimens.menuSize * scale).toInt()
            // These lateinit locals are assigned inside the Anko builder lambdas and then passed
            // to the holder, so they must all be set by the time the builder returns.
            lateinit var container: _RelativeLayout
            lateinit var card: _FrameLayout
            lateinit var iconView: RecycledSafeImageView
            lateinit var labelView: TextView
            lateinit var overlay: View
            lateinit var titleView: TextView
            // Every site cell has a fixed height of HomeUtils.defaultIconSize and fills the
            // parent's width.
            val frame = context.ankoView({ _FrameLayout(it) }, 0) {
                layoutParams = FrameLayout.LayoutParams(matchParent, HomeUtils.defaultIconSize)

                container = ankoView({ _RelativeLayout(it) }, 0) {
                    ViewUtils.setSelectableBorderlessBackground(this)

                    card = ankoView({ _FrameLayout(it) }, 0) {
                        // The title below uses this id to position itself under the icon inside
                        // the RelativeLayout.
                        id = R.id.home_site_icon_container

                        iconView = ankoView({ RecycledSafeImageView(it) }, 0) {}.lparams(matchParent, matchParent)
                        labelView = textView {
                            setTextColor(Color.WHITE)
                            // In bottom-search mode the size is fixed at 19.5; otherwise it is 35
                            // times the scale, rounded, so scale 1 gives 35.5.
                            ViewUtils.setFontSize(this, if (BrowserPrefs.searchAtBottomDefault) 19.5f else SiteViewHolder.FontSizeRounder.roundFontSize(35f * scale))
                            gravity = Gravity.CENTER
                            clipToOutline = true
                        }.lparams(matchParent, matchParent)
                        overlay = view {
                            // The bind resets this visibility on every pass, depending on night
                            // mode.
                            ViewUtils.setVisibleOrGone(this, true)
                            clipToOutline = true
                        }.lparams(matchParent, matchParent)
                    }.lparams(iconSize, iconSize) { addRule(RelativeLayout.CENTER_HORIZONTAL) }

                    titleView = textView {
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        // At scale 1 this gives 12.5 (fraction .5 rounds to the half step); at
                        // scale 0.8 it gives 10.0, which becomes 10.5 and is then raised to 11.
                        textSize = if (BrowserPrefs.searchAtBottomDefault) 11f else SiteViewHolder.FontSizeRounder.roundFontSize(12.5f * scale)
                        ViewUtils.setThinStroke(this)
                        // Read only when the cell is created, so a changed setting affects new
                        // holders only.
                        if (AppUtils.singleLineTitle) setSingleLine(true)
                        else maxLines = 2
                        ViewUtils.setEllipsizeEnd(this)
                    }.lparams(Dimens.SIZE_8DP * 2 + iconSize, wrapContent) {
                        addRule(RelativeLayout.BELOW, R.id.home_site_icon_container)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = Dimens.SIZE_8DP
                        bottomMargin = Dimens.SIZE_8DP
                    }
                }.lparams(matchParent, wrapContent)
            }
            // The outer frame becomes itemView; the inner views are kept for binding.
            SiteViewHolder(frame, container, card, iconView, titleView, labelView, overlay)
        }
        else {
            val context = parent.context
            // Left null in dark mode, and binding reads it with ?.let.
            var logoView: ImageView? = null
            lateinit var mainContainer: _FrameLayout
            lateinit var buttonContainer: _FrameLayout
            lateinit var searchIcon: RecycledSafeImageView
            lateinit var settingsIcon: ImageView
            val row = context.ankoView({ _LinearLayout(it) }, 0) {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                minimumHeight = minHeight
                gravity = Gravity.BOTTOM

                if (!AppUtils.darkMode) {
                    logoView = imageView {
                        id = R.id.home_logo_view
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        bottomMargin = Dimens.dpToPx(40)
                    }
                }

                // For example, at density 2 this is 120 px, so the right-hand icon is 57 px (57.6
                // truncated) and the bottom margin is 74 px.
                val height = Dimens.dpToPx(60)
                mainContainer = ankoView({ _FrameLayout(it) }, 0) {
                    id = R.id.home_search_view

                    // Fills the whole bar behind the icons and serves as the holder's
                    // searchButton, so it takes the click, touch and long-click listeners.
                    buttonContainer = ankoView({ _FrameLayout(it) }, 0) {
                        ViewUtils.setSelectableBorderlessBackground(this)
                    }.lparams(matchParent, matchParent)

                    searchIcon = ankoView({ RecycledSafeImageView(it) }, 0) {
                        alpha = ThemeColors.dimRatio
                        ViewUtils.setCornerRadius(this, Dimens.SIZE_2DP)
                    }.lparams(Dimens.smallIconSize, Dimens.smallIconSize) {
                        gravity = Gravity.CENTER_VERTICAL
                        marginStart = Dimens.SIZE_10DP
                    }
                    // In bottom-search mode the right-hand view is a clickable QR button with its
                    // own listener; otherwise it is a plain search glyph with no listener. Both
                    // are stored as settingsIcon and tinted at bind time.
                    if (BrowserPrefs.searchAtBottomDefault) settingsIcon = imageButton {
                        setImageResource(R.drawable.ic_home_qr_code)
                        ViewUtils.setSelectableBorderlessBackground(this)
                        setOnClickListener(ToolbarClickListener())
                    }.lparams(Dimens.buttonWidth, matchParent) {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        marginEnd = Dimens.buttonMargin
                    }
                    else settingsIcon = imageView { setImageResource(R.drawable.ic_home_header_search) }.lparams((height * 0.48).toInt(), (height * 0.48).toInt()) {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        marginEnd = Dimens.SIZE_8DP
                    }
                }.lparams(matchParent, height) {
                    bottomMargin = (height * 0.62).toInt()
                    marginStart = Dimens.SIZE_10DP
                    marginEnd = Dimens.SIZE_10DP
                }
            }
            HeaderViewHolder(row, logoView, mainContainer, buttonContainer, searchIcon, settingsIcon)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header branch needs all three conditions; any holder that fails them only gets bound
        // if it is a SiteViewHolder.
        if (BrowserPrefs.isMiddleSearchBarShown() && position == 0 && holder is HeaderViewHolder) {
            holder.itemView.minimumHeight = minHeight
            // The first argument is transparent when a wallpaper is set, the card colour in any
            // dark theme, and otherwise white; the widths and the radius switch between the
            // bottom-search/dark-mode values and the default ones.
            holder.searchContainer.background = DrawableFactory.createStrokedRoundRect(if (BrowserPrefs.hasWallpaper()) Color.TRANSPARENT else if (DarkTheme.isDarkAny()) ThemeColors.cardColor else Color.WHITE, if (BrowserPrefs.searchAtBottomDefault || AppUtils.darkMode) Dimens.SIZE_2DP else Dimens.dpToPxF(1.5f), ThemeColors.searchHintColor, if (BrowserPrefs.searchAtBottomDefault) Dimens.dpToPx(16) else Dimens.dpToPxF(8.5f))

            // Listeners are replaced on every bind, so a recycled header carries no listener from
            // an earlier binding.
            holder.searchButton.setOnClickListener(BrowserClickListener())

            // Shared between the touch and long-click listeners of the search button.
            val rawX = Ref.ObjectRef<Any?>()
            val rawY = Ref.ObjectRef<Any?>()
            holder.searchButton.setOnTouchListener(RawTouchListener2(rawX, rawY, 1))
            holder.searchButton.setOnLongClickListener(HolderLongClickListener(holder, rawX, rawY))

            holder.searchIcon.alpha = ThemeColors.dimRatio
            // The engine icon is reloaded on every bind, so a change of search engine shows after
            // applyTheme.
            Glide.with(holder.searchIcon).load(EngineRegistry.current().iconModel()).into(holder.searchIcon)
            holder.settingsIcon.setColorFilter(ThemeColors.placeholderColor)

            holder.logoView?.let { imageView ->
                if (AppUtils.getBoolean2("showLogo", !AppUtils.darkMode)) {
                    // The showLogo preference defaults to true outside dark mode.
                    ViewUtils.setVisibleOrGone(imageView, false)

                    var data: File? = BrowserPrefs.logoFile
                    // A file that has been configured but is missing is treated the same as no
                    // file, and the built-in logo is shown.
                    if (data?.exists() != true) data = null
                    val layoutParams = imageView.layoutParams
                    // The built-in logo keeps its natural size, centred and tinted; that tint also
                    // makes the direct-load check below fail the next time a custom logo is bound.
                    if (data == null) {
                        imageView.scaleType = ImageView.ScaleType.CENTER
                        layoutParams.width = wrapContent
                        layoutParams.height = wrapContent
                        imageView.layoutParams = layoutParams

                        imageView.setImageResource(R.drawable.ic_alook_logo)
                        imageView.setColorFilter(ThemeColors.placeholderColor)
                    } else {
                        // This path hash is compared with HomeUtils.cachedLogoHash, which is
                        // written only after the logo has been sized.
                        var logoHash = data.absolutePath.hashCode()
                        // Same logo already laid out: load it directly.
                        if (imageView.colorFilter == null && imageView.width > 0 && imageView.layoutParams.width > 0 && logoHash == HomeUtils.cachedLogoHash) {
                            Glide.with(imageView).load(data).into(imageView)
                        } else {
                            // The old request and image are dropped so that no stale logo shows at
                            // the wrong size while the new one is measured.
                            Glide.with(imageView).clear(imageView)
                            imageView.setImageDrawable(null)

                            val options = BitmapFactory.Options().apply {
                                // Only the image bounds are read, so no bitmap is allocated for
                                // the measurement.
                                inJustDecodeBounds = true
                            }
                            BitmapFactory.decodeFile(data.absolutePath, options)
                            val w = options.outWidth
                            val h = options.outHeight
                            // If the bounds cannot be read, the sizes are not positive, so the
                            // logo is loaded without resizing.
                            if (w > 0 && h > 0) {
                                // Sizing waits for pre-draw because the item's width is only known
                                // after layout.
                                val treeObserver = holder.searchContainer.viewTreeObserver
                                treeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                                    override fun onPreDraw(): Boolean {
                                        // Fit the logo into the item width minus the side margins.
                                        val limit = holder.itemView.width - Dimens.SIZE_10DP * 2
                                        // Example: an item width of 1080 and a SIZE_10DP of 30
                                        // give a limit of 1020. A 600×200 logo keeps its size; a
                                        // 2040×400 logo becomes 1020×200 (integer division) and is
                                        // scaled with CENTER_INSIDE.
                                        if (w < limit) {
                                            layoutParams.width = w
                                            layoutParams.height = h
                                            imageView.scaleType = ImageView.ScaleType.CENTER
                                            imageView.layoutParams = layoutParams
                                        } else {
                                            layoutParams.width = limit
                                            layoutParams.height = h * limit / w
                                            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                        }
                                        imageView.layoutParams = layoutParams
                                        // Recording the hash lets the next bind of the same path
                                        // skip measuring.
                                        HomeUtils.cachedLogoHash = logoHash
                                        Glide.with(imageView).load(data).into(imageView)

                                        // The listener runs once and then removes itself. A
                                        // ViewTreeObserver that is no longer alive throws on use,
                                        // so the view's current observer is used instead.
                                        if (treeObserver.isAlive) treeObserver.removeOnPreDrawListener(this)
                                        else holder.searchContainer.viewTreeObserver.removeOnPreDrawListener(this)
                                        // Returning true lets this frame draw.
                                        return true
                                    }
                                })
                            }
                            else Glide.with(imageView).load(data).into(imageView)
                        }
                        // A custom logo is drawn in its own colours, and the cleared filter is
                        // what marks it for the direct-load check.
                        imageView.clearColorFilter()
                    }

                    // Inside the let block, this is the adapter, which is passed to the listener.
                    imageView.setOnLongClickListener(SettingsLongClickListener(this))
                    imageView.setOnClickListener(BrowserActionClickListener())
                }
                else {
                    imageView.setImageDrawable(null)
                    ViewUtils.setVisibleOrGone(imageView, true)
                }
            }
        }
        else if (holder is SiteViewHolder) {
            // Returns null only for the header position, and in that case the holder is left as it
            // was.
            val site = getSite(position) ?: return

            // In bottom-search mode the radius is half of menuSize, which makes a circle when the
            // scale is 1; otherwise it is the bookmark corner-radius preference in dp.
            val radius = if (BrowserPrefs.searchAtBottomDefault) Dimens.menuSize / 2 else Dimens.dpToPx(BrowserPrefs.bookmarkCornerRadius)
            ViewUtils.setImageOrAvatar(radius, site, holder.iconView, holder.labelView)
            ViewUtils.setCornerRadius(holder.iconView, radius)
            ViewUtils.setVisibleOrGone(holder.overlay, !DarkTheme.isNightMode)

            if (ViewUtils.isVisible(holder.overlay)) {
                // Black with alpha 97 out of 255, about 38 %, rounded to match the icon.
                val drawable = DrawableFactory.createRoundedRect(Color.BLACK.withAlpha(97), radius)
                holder.overlay.setBackgroundDrawable(drawable)
            }

            // Adds a 2dp shadow that follows an oval outline around the card bounds.
            if (HomeUtils.isHomeLayoutEnabled()) {
                holder.card.elevation = Dimens.density() * 2.0f
                holder.card.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setOval(0, 0, view.width, view.height)
                    }
                }
            }

            holder.titleView.text = site.title
            ColorUtils.tintText(holder.titleView, ThemeColors.scrollbarColor)
            // The listener gets both the bound site and the adapter.
            holder.container.setOnClickListener(SiteClickListener(site, this))
        }
    }

    /** Rows in the grid, the search header included (the drag's neighbour lookups stop here). */
    fun getCount(): Int = itemCount

    /**
     * With the header shown, position 3 gives sites[2]; with it hidden, sites[3].
     */
    fun getSite(position: Int): Site? {
        return if (BrowserPrefs.isMiddleSearchBarShown() && position == 0) null
        else sites[position - if (BrowserPrefs.isMiddleSearchBarShown()) 1 else 0]
    }

    /**
     * An inner class, so that it shares selectedPosition, getSite, callback and notifyItemMoved
     * with the adapter.
     */
    inner class SiteDragCallback: ItemTouchHelper.Callback() {
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            // A negative getAdapterPosition() falls back to the start position, which counts as no move.
            val targetPosition = if (viewHolder.getAdapterPosition() >= 0) viewHolder.getAdapterPosition() else selectedPosition
            // Example with the header shown: a drag from 2 to 5 moves sites[1] onto the slot of
            // sites[4]. Order is written only when both ends are sites, and the listener is told
            // true after any move, or false for a drop in place.
            if (selectedPosition != targetPosition) {
                val s1 = getSite(selectedPosition)
                val s2 = getSite(targetPosition)
                if (s1 != null && s2 != null) AppUtils.defaultRealm.executeTransaction(SiteMoveCallback(targetPosition, this@HomeSitesAdapter, s1, s2))
                callback.setDragEnabled(true)
            }
            else callback.setDragEnabled(false)
        }

        /**
         * Rejects the header as either source or target. Otherwise it only moves the rows on
         * screen and runs for each step, so onDragStarted can fire many times in one drag.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            if (viewHolder is HeaderViewHolder || target is HeaderViewHolder) return false

            callback.onDragStarted(viewHolder)
            notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition())
            return true
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // The header gets no flags, so it cannot be picked up. Sites can be dragged in all
            // four directions, and swiping is off.
            return if (viewHolder is HeaderViewHolder) 0 else ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // The start position is recorded when a drag begins; for the header, getSite is null
            // and the method returns before telling the listener.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                selectedPosition = viewHolder!!.getAdapterPosition()
                callback.onSiteMoved(viewHolder, getSite(selectedPosition) ?: return)
            }
        }

        // Swiping is disabled by the movement flags.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    }

}
