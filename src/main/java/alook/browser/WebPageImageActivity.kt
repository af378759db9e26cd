/*
 * Shows the images handed over through the companion fields as a four-column grid. The user can
 * filter the grid by minimum size, select images by tapping or by dragging sideways, and then save
 * or share the selection. onCreate reads the handoff once, clears it and builds the views. The
 * adapter binds cells from imageList and selectedList. Touch handling and toggleSelection change
 * selectedList, and updateUi refreshes the bars and rebinds the grid. A batch save starts in
 * onPermissionGranted: the target directory is prepared on a background thread, then
 * ImageSaveAction runs on the UI thread, and saveImageAt starts one request per image and records
 * it so the progress HUD's cancel listener can reach it.
 */
package alook.browser

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.FutureTarget
import com.kaopiz.kprogresshud.KProgressHUD
import androidx.activity.result.contract.ActivityResultContracts
import gallery.ImageInfo
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.activityUiThread
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import storage.DownloadDirectory
import theme.ThemeColors
import util.ImageSizeUtils
import widget.ActionBarView
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class WebPageImageActivity : BaseBrowserActivity() {
    /**
     * sourceImages is the full handed-over list and imageList is the filtered subset the grid
     * shows; positions in selectedList always index imageList.
     */
    lateinit var sourceImages: List<ImageInfo>
    lateinit var imageList: List<@JvmSuppressWildcards ImageInfo>
    lateinit var webTitle: String
    lateinit var toolBar: ActionBarView
    lateinit var webPageImageRecyclerView: WebPageImageRecyclerView
    lateinit var selectCancelBtn: TextView
    lateinit var shareImageBtn: ImageButton
    lateinit var saveImageBtn: TextView
    lateinit var selectAllDeselectAllBtn: TextView
    lateinit var titleTextView: TextView
    lateinit var filterImageBtn: TextView
    lateinit var emptyLabel: TextView
    lateinit var webPageImageRecyclerViewAdapter: WebPageImageAdapter
    @JvmField
    var selectedList = arrayListOf<Int>()
    @JvmField
    var processedCount = 0
    val lock = Any()
    @JvmField
    var selectMode = false
    /**
     * anchorIndex is the cell where the current drag selection started, or -1 when there is none.
     * lastDragIndex is the far end of the range the drag last covered. dragSelecting records
     * whether the drag adds cells (true) or removes them (false), as decided by toggling the
     * anchor.
     */
    var anchorIndex = -1
    var dragSelecting = false
    var lastDragIndex = -1
    /**
     * Zero means no filtering; otherwise applyFilter keeps only images whose smaller side, after
     * ImageSizeUtils.toDisplaySize, is greater than this value.
     */
    var filterThreshold = 0
    @JvmField
    var saving = false

    @JvmField
    var pendingSaveImage: ImageInfo? = null

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches the started state.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this))

    override fun handleBackPressed() {
        // While selecting, back only leaves select mode; the base behaviour runs only when select
        // mode is off.
        if (selectMode) exitSelectMode() else super.handleBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The static handoff is read here and cleared on the next lines, so a later launch without
        // new data starts empty rather than reusing old images. A null title falls back to the
        // generic images string.
        sourceImages = pendingImages ?: emptyList()
        imageList = sourceImages
        webTitle = pendingTitle ?: getString(R.string.images)
        pendingImages = null
        pendingTitle = null
        // The layout is a vertical column: the top bar, a weighted grid area that takes the
        // remaining height, and a bottom toolbar shown only in select mode.
        rootView = frameLayout {
            linearLayout {
                orientation = LinearLayout.VERTICAL
                ankoView({ ActionBarView(it, false, false) }, 0) {
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        ankoView({ ImageButton(it, null) }, 0) {
                            setImageResource(R.drawable.ic_action_back)
                            val icon = drawable
                            val iconSize = dip(40)
                            // Caps the icon at 40dp per side and centres it. For example, a
                            // 48dp-wide icon is drawn 40dp wide, while a 24dp icon keeps its own
                            // size.
                            val layered = LayerDrawable(arrayOf<Drawable>(icon))
                            layered.setLayerSize(0, min(icon.intrinsicWidth, iconSize), min(icon.intrinsicHeight, iconSize))
                            layered.setLayerGravity(0, Gravity.CENTER)
                            setImageDrawable(layered)
                            scaleType = ImageView.ScaleType.CENTER
                            imageTintList = ThemeColors.stateList(ThemeColors.highlightColor, ThemeColors.textColor, ThemeColors.disabledColor)
                            minimumWidth = Dimens.buttonMinWidth
                            ViewUtils.applyButtonBackground(this)
                            setPadding(0, 0, 0, 0)
                            setOnClickListener(DispatchClickListener(1, this@WebPageImageActivity))
                        }.lparams(Dimens.barHeight, matchParent)
                        titleTextView = ankoView({ TextView(it, null) }, 0) {
                            text = webTitle
                            setTextColor(ThemeColors.textColor)
                            textSize = 17.0f
                            setTypeface(typeface, Typeface.BOLD)
                            ellipsize = TextUtils.TruncateAt.END
                            gravity = Gravity.CENTER
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }.lparams(0, matchParent) {
                            weight = 1.0f
                        }
                        selectCancelBtn = ankoView({ TextView(it, null) }, 0) {
                            text = getString(R.string.select)
                            gravity = Gravity.CENTER
                            textSize = 15.0f
                            setSingleLine(true)
                            setTextColor(ThemeColors.stateList(ThemeColors.highlightColor, ThemeColors.textColor, ThemeColors.disabledColor))
                            minWidth = Dimens.buttonMinWidth
                            setPadding(dip(12), 0, dip(12), 0)
                            ViewUtils.applyButtonBackground(this)
                            setOnClickListener(SelectClickListener(1, this@WebPageImageActivity))
                        }.lparams(wrapContent, matchParent)
                        // Starts as an icon with no text; applyFilter swaps this for ">N" text
                        // with no icon while a threshold is active. The later minWidth and
                        // setPadding calls replace the earlier ones.
                        filterImageBtn = ankoView({ TextView(it, null) }, 0) {
                            text = ""
                            gravity = Gravity.CENTER
                            textSize = 15.0f
                            setSingleLine(true)
                            setTextColor(ThemeColors.stateList(ThemeColors.highlightColor, ThemeColors.textColor, ThemeColors.disabledColor))
                            minWidth = Dimens.buttonMinWidth
                            setPadding(dip(12), 0, dip(12), 0)
                            ViewUtils.applyButtonBackground(this)
                            minWidth = Dimens.barHeight
                            setPadding(0, 0, 0, 0)
                            setCompoundDrawableTintList(textColors)
                            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_filter, 0, 0, 0)
                            setOnClickListener(FilterClickListener(this@WebPageImageActivity, 0))
                        }.lparams(wrapContent, matchParent)
                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
                            marginStart = Dimens.spacing
                            marginEnd = Dimens.spacing
                        }
                    }
                }.lparams(matchParent, Dimens.barHeight)
                frameLayout {
                    setBackgroundColor(ThemeColors.backgroundColor)
                    webPageImageRecyclerView = ankoView({ WebPageImageRecyclerView(it) }, 0) {
                        // Four columns; each cell is kept square by SquareFrameLayout.
                        layoutManager = GridLayoutManager(context, 4)
                        webPageImageRecyclerViewAdapter = WebPageImageAdapter()
                        adapter = webPageImageRecyclerViewAdapter
                    }.lparams(matchParent, matchParent)
                    emptyLabel = textView {
                        gravity = Gravity.CENTER
                        setTextColor(0xff7d7d7d.toInt())
                        // Only the initial state is set here; applyFilter toggles this label after
                        // each filter change.
                        visibility = if (imageList.isEmpty()) View.VISIBLE else View.GONE
                        setText(R.string.no_image_found)
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, wrapContent) {
                    weight = 1.0f
                }
                // The children are placed by FrameLayout margins and gravity: share at the start,
                // save just after it, and select-all pinned to the end.
                toolBar = ankoView({ ActionBarView(it, true, false) }, 0) {
                    visibility = View.GONE
                    shareImageBtn = ankoView({ ImageButton(it, null) }, 0) {
                        setImageResource(R.drawable.ic_action_share)
                        val icon = drawable
                        val iconSize = dip(40)
                        val layered = LayerDrawable(arrayOf<Drawable>(icon))
                        layered.setLayerSize(0, min(icon.intrinsicWidth, iconSize), min(icon.intrinsicHeight, iconSize))
                        layered.setLayerGravity(0, Gravity.CENTER)
                        setImageDrawable(layered)
                        scaleType = ImageView.ScaleType.CENTER
                        imageTintList = ThemeColors.stateList(ThemeColors.highlightColor, ThemeColors.textColor, ThemeColors.disabledColor)
                        minimumWidth = Dimens.buttonMinWidth
                        ViewUtils.applyButtonBackground(this)
                        setPadding(0, 0, 0, 0)
                        setOnClickListener(ShareClickListener(0, this@WebPageImageActivity))
                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(Dimens.barHeight, matchParent).apply {
                            marginStart = Dimens.spacing
                        }
                    }
                    saveImageBtn = ankoView({ TextView(it, null) }, 0) {
                        text = getString(R.string.save_to_pictures)
                        gravity = Gravity.CENTER
                        textSize = 15.0f
                        setSingleLine(true)
                        setTextColor(ThemeColors.stateList(ThemeColors.highlightColor, ThemeColors.textColor, ThemeColors.disabledColor))
                        minWidth = Dimens.buttonMinWidth
                        setPadding(dip(12), 0, dip(12), 0)
                        ViewUtils.applyButtonBackground(this)
                        setOnClickListener(SaveClickListener(0, this@WebPageImageActivity))
                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                            // A start margin of barHeight plus spacing lands exactly past the
                            // share button, which is barHeight wide and has a start margin of
                            // spacing.
                            marginStart = Dimens.barHeight + Dimens.spacing
                        }
                    }
                    selectAllDeselectAllBtn = ankoView({ TextView(it, null) }, 0) {
                        text = getString(R.string.select_all)
                        gravity = Gravity.CENTER
                        textSize = 15.0f
                        setSingleLine(true)
                        setTextColor(ThemeColors.stateList(ThemeColors.highlightColor, ThemeColors.textColor, ThemeColors.disabledColor))
                        minWidth = Dimens.buttonMinWidth
                        setPadding(dip(12), 0, dip(12), 0)
                        ViewUtils.applyButtonBackground(this)
                        setOnClickListener(SelectAllClickListener(this@WebPageImageActivity))
                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply {
                            gravity = Gravity.END
                            marginEnd = Dimens.spacing
                        }
                    }
                }.lparams(matchParent, Dimens.barHeight)
            }
        }
    }

    /**
     * In select mode, decides for each gesture whether it scrolls the grid or drags a selection
     * range; outside select mode it behaves as a plain RecyclerView.
     */
    inner class WebPageImageRecyclerView(context: Context) : RecyclerView(context, null) {
        /**
         * isInTouchDrag is true from ACTION_DOWN until the direction is decided. interceptStarted
         * is true once the gesture has become a drag selection. The start coordinates are raw
         * screen positions.
         */
        var isInTouchDrag = false
        var interceptStarted = false
        var startTouchX = 0f
        var startTouchY = 0f
        var touchDxAccu = 0f
        var touchDyAccu = 0f
        var downAnchorIdx = -1  // 按下时所在的图片位置（ACTION_DOWN 时捕获）

        // rawX/rawY 均基于屏幕坐标，方便与 view.getDrawingRect 对比
        fun positionInListView(x: Int, y: Int): Int {
            // Tests each visible child's on-screen rectangle against the point. It returns the
            // holder's boundPosition, or -1 when the point falls outside every child (for example,
            // below the last row) or the holder is not a BookmarkViewHolder.
            val rv = this@WebPageImageActivity.webPageImageRecyclerView
            for (i in 0 until rv.childCount) {
                val v: View = rv.getChildAt(i)
                val rect = Rect()
                val location = IntArray(2)
                v.getDrawingRect(rect)
                v.getLocationOnScreen(location)
                rect.offset(location[0], location[1])
                if (rect.contains(x, y)) {
                    val vh = rv.getChildViewHolder(v)
                    return if (vh is BookmarkViewHolder) vh.boundPosition else -1
                }
            }
            return -1
        }

        /**
         * Resets all per-gesture state on ACTION_DOWN. Clearing the activity's anchor and last
         * index makes a new gesture start its own range instead of extending the previous one. It
         * may run twice for the same down event, from both intercept and onTouchEvent, with the
         * same result.
         */
        fun start(event: MotionEvent) {
            touchDxAccu = 0f
            touchDyAccu = 0f
            interceptStarted = false  // 先等方向判断，可能是 fling 而非拖拽
            isInTouchDrag = true
            this@WebPageImageActivity.anchorIndex = -1
            this@WebPageImageActivity.lastDragIndex = -1
            startTouchX = event.rawX
            startTouchY = event.rawY
            downAnchorIdx = positionInListView(startTouchX.toInt(), startTouchY.toInt())
        }

        // 先拦截：用方向判断是选择拖拽还是 fling 滚动，不干扰 RecyclerView 默认滚动
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // Once interceptStarted is set, it stays set for the rest of the gesture, because only
            // start (on the next down) or applyFilter clears it.
            if (selectMode) {
                if (ev.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_DOWN) start(ev)
                if (interceptStarted) return true  // 已确认为选择拖拽，拦截后续事件
                // 未确认方向时不拦截，让 RecyclerView 默认接收（fling 正常）
            }
            return super.onInterceptTouchEvent(ev)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (selectMode) {
                val action = event.action and MotionEvent.ACTION_MASK
                if (action == MotionEvent.ACTION_DOWN) start(event)
                // A move has two phases: before a decision it measures the direction, and after a
                // drag is confirmed it grows or shrinks the range.
                if (action == MotionEvent.ACTION_MOVE) {
                    if (interceptStarted) {
                        // The index captured at down is used once, for the first move, and then
                        // consumed, so later moves follow the finger's current cell.
                        var currentIdx = downAnchorIdx
                        if (currentIdx == -1) currentIdx = positionInListView(event.rawX.toInt(), event.rawY.toInt())
                        downAnchorIdx = -1
                        val anchor = this@WebPageImageActivity.anchorIndex
                        // With no anchor yet, the current cell becomes the anchor. If the finger
                        // is over no cell, toggleSelection stores -1 again and the next move
                        // retries.
                        if (anchor == -1) {
                            toggleSelection(this@WebPageImageActivity, currentIdx)
                            this@WebPageImageActivity.lastDragIndex = currentIdx
                            return true
                        }
                        // Moving over a gap (index -1) leaves the selection as it was.
                        if (currentIdx != -1) {
                            val last = this@WebPageImageActivity.lastDragIndex
                            if (last != currentIdx) {
                                // 先撤销上一次拖拽覆盖的范围
                                if (last != -1) {
                                    // The undo pass gives every cell in the old range the opposite
                                    // state. For example, with anchor 2 adding, last 5 and current
                                    // 3, cells 2 to 5 are removed and the next pass re-adds 2 and
                                    // 3. Cells that leave the range end up deselected, or selected
                                    // in remove mode, whatever their state before the drag.
                                    for (j in min(anchor, last)..max(anchor, last)) {
                                        val idx = this@WebPageImageActivity.selectedList.indexOf(j)
                                        if (idx != -1) {
                                            if (this@WebPageImageActivity.dragSelecting) this@WebPageImageActivity.selectedList.removeAt(idx)
                                        } else {
                                            if (!this@WebPageImageActivity.dragSelecting) this@WebPageImageActivity.selectedList.add(j)
                                        }
                                    }
                                }
                                this@WebPageImageActivity.lastDragIndex = currentIdx
                                // 再对锚点到当前位置的范围应用选中或取消
                                for (j in min(anchor, currentIdx)..max(anchor, currentIdx)) {
                                    val idx = this@WebPageImageActivity.selectedList.indexOf(j)
                                    if (idx != -1) {
                                        if (!this@WebPageImageActivity.dragSelecting) this@WebPageImageActivity.selectedList.removeAt(idx)
                                    } else {
                                        if (this@WebPageImageActivity.dragSelecting) this@WebPageImageActivity.selectedList.add(j)
                                    }
                                }
                                // Runs only when the range end moves to a different cell, so moves
                                // within one cell do not rebind the grid.
                                updateUi()
                            }
                        }
                        return true
                    }
                    // These are displacements from the down point, with the vertical one measured
                    // upwards; only their sizes matter below. A start coordinate of 0, as set by
                    // applyFilter, skips the measurement.
                    if (startTouchX != 0f) this.touchDxAccu = event.rawX - startTouchX
                    if (startTouchY != 0f) this.touchDyAccu = startTouchY - event.rawY
                    // The decision is made once, at the first non-zero movement. Clearing
                    // isInTouchDrag commits a vertical start to scrolling for the whole gesture.
                    if (isInTouchDrag && startTouchX != 0f && (touchDyAccu != 0f || touchDxAccu != 0f)) {
                        isInTouchDrag = false
                        // 水平位移明显大于垂直位移时开始拖拽选择，否则交给 RecyclerView 滚动
                        val absDx = abs(touchDxAccu)
                        // Horizontal movement must exceed 1.1 times the vertical movement. For
                        // example, dx=12 and dy=10 gives 12 > 11, so the gesture becomes a drag
                        // selection; dx=10 and dy=10 gives 10 > 11, which is false, so it scrolls.
                        if (absDx > 0f && absDx > abs(touchDyAccu * 1.1)) {
                            interceptStarted = true
                            var currentIdx = downAnchorIdx
                            if (currentIdx == -1) currentIdx = positionInListView(event.rawX.toInt(), event.rawY.toInt())
                            downAnchorIdx = -1
                            toggleSelection(this@WebPageImageActivity, currentIdx)
                            this@WebPageImageActivity.lastDragIndex = currentIdx
                            return true
                        }
                    }
                }
            }
            return super.onTouchEvent(event)
        }
    }

    fun applyFilter(newThreshold: Int) {
        // Reapplying the same threshold does nothing, so it neither reloads the thumbnails nor
        // resets the scroll.
        if (newThreshold == filterThreshold) return
        // 记住过滤前选中的图片 URL
        val selectedUrls = selectedList.mapNotNull { imageList.getOrNull(it)?.url }.toSet()
        // Stops the visible cells' unfinished thumbnail loads before imageList is replaced; cells
        // already tagged "done" keep their pictures.
        cancelImageLoads()
        filterThreshold = newThreshold
        filterImageBtn.text = if (newThreshold == 0) "" else ">$newThreshold"
        filterImageBtn.setCompoundDrawablesWithIntrinsicBounds(
            if (newThreshold == 0) R.drawable.ic_action_filter else 0, 0, 0, 0
        )
        // Uses the smaller side. A 800x300 image under threshold 400 stays only if
        // ImageSizeUtils.toDisplaySize(300) is greater than 400.
        imageList = sourceImages.filter { img ->
            if (newThreshold == 0) true
            else {
                val minDim = min(img.width, img.height)
                ImageSizeUtils.toDisplaySize(minDim) > newThreshold
            }
        }
        // 用 URL 恢复选中状态
        selectedList.clear()
        imageList.forEachIndexed { idx, img ->
            if (img.url in selectedUrls) selectedList.add(idx)
        }
        // Drag indices refer to the old list, so all drag state is cleared. Zeroing the start
        // coordinates also disables the direction check until the next ACTION_DOWN.
        webPageImageRecyclerView.interceptStarted = false
        webPageImageRecyclerView.isInTouchDrag = false
        webPageImageRecyclerView.downAnchorIdx = -1
        anchorIndex = -1
        lastDragIndex = -1
        webPageImageRecyclerView.startTouchX = 0f
        webPageImageRecyclerView.startTouchY = 0f
        ViewUtils.setVisible(emptyLabel, imageList.isEmpty())
        updateUi()
        // Returns to the top, because the old scroll offset has no meaning in the new list.
        webPageImageRecyclerView.scrollToPosition(0)
    }

    /**
     * 取消当前 RecyclerView 中尚未加载完成的 Glide 图片请求，并清空对应图片。
     */
    fun cancelImageLoads() {
        // Only the currently attached children are visited; views tagged "done" keep their
        // finished images.
        for (i in 0 until webPageImageRecyclerView.childCount) {
            val vh = webPageImageRecyclerView.getChildViewHolder(webPageImageRecyclerView.getChildAt(i)) as? BookmarkViewHolder
            val iv = vh?.imageView
            if (iv != null && iv.tag != "done") {
                Glide.with(this).clear(iv)
                iv.setImageDrawable(null)
            }
        }
    }

    /**
     * Refreshes the bars from selectMode and selectedList, then always calls notifyDataSetChanged,
     * so every call rebinds every visible cell.
     */
    fun updateUi() {
        if (selectMode) {
            if (selectedList.isEmpty()) {
                shareImageBtn.isEnabled = false
                saveImageBtn.isEnabled = false
            } else {
                shareImageBtn.isEnabled = true
                saveImageBtn.isEnabled = true
            }
            selectAllDeselectAllBtn.isEnabled = imageList.isNotEmpty()
            // The label reads "deselect all" only when the selection is non-empty and its size
            // equals imageList's size; this relies on selectedList holding no duplicates.
            if (selectedList.isEmpty() || selectedList.size != imageList.size) {
                selectAllDeselectAllBtn.text = getString(R.string.select_all)
            } else {
                selectAllDeselectAllBtn.text = getString(R.string.deselect_all)
            }
            // The plural format is used only above one, so zero uses the singular format.
            titleTextView.text = String.format(
                getString(
                    if (selectedList.size > 1) R.string._d_images_selected else R.string._d_image_selected
                ), selectedList.size
            )
        } else {
            // Outside select mode, the title goes back to the page title.
            titleTextView.text = webTitle
        }
        webPageImageRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * Binds imageList entries to square cells and shows the cover and check mark for positions in
     * selectedList.
     */
    inner class WebPageImageAdapter : RecyclerView.Adapter<BookmarkViewHolder>() {
        init {
            // Stable ids let notifyDataSetChanged keep each holder matched to the same image
            // instead of treating every row as new.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = imageList.size

        /**
         * The id is the ImageInfo hash. onBindViewHolder compares it with the holder's boundId to
         * skip reloading a picture that is already shown.
         */
        override fun getItemId(i: Int): Long = imageList[i].hashCode().toLong()

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): BookmarkViewHolder {
            val ankoContext = AnkoContext.create(parent.context, parent)
            lateinit var image: ImageView
            lateinit var cover: TextView
            lateinit var checkMark: ImageView
            // Each cell is a square frame with the image inset by 2 raw pixels, a full-size
            // translucent white cover, and a 25dp check mark at the bottom end.
            val square = ankoContext.ankoView({ SquareFrameLayout(it) }, 0) {
                layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                image = imageView {
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
                        setMargins(2, 2, 2, 2)
                    }
                }
                cover = textView {
                    setBackgroundColor(0x61ffffff)
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                }
                checkMark = imageView {
                    setImageResource(R.drawable.check_mark)
                }
                checkMark.layoutParams = FrameLayout.LayoutParams(dip(25), dip(25)).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    marginEnd = dip(5)
                    bottomMargin = dip(5)
                }
            }
            return BookmarkViewHolder(square, image, cover, checkMark)
        }

        override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
            val id: Long = getItemId(position)
            // Updated on every bind, because positionInListView and the click listeners read the
            // holder's current position.
            holder.boundPosition = position
            // Reloads only when the holder last showed a different image or its image view is
            // tagged "clear" or "fail". Rebinds caused only by a selection change keep the
            // existing picture.
            if (holder.boundId != id || holder.imageView.tag == "clear" || holder.imageView.tag == "fail") {
                // A grey spinner serves as the placeholder while Glide loads; a failed load shows
                // the small failure image.
                val progressDrawable = CircularProgressDrawable(this@WebPageImageActivity).apply {
                    strokeWidth = Dimens.hairline.toFloat()
                    centerRadius = Dimens.spacing.toFloat()
                    setColorFilter(0xff7d7d7d.toInt(), PorterDuff.Mode.SRC_IN)
                    start()
                }
                holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                val img = imageList[position]
                Glide.with(this@WebPageImageActivity).load(
                    UrlUtils.glideUrl(img.url, img.referer)
                ).placeholder(progressDrawable).error(R.drawable.file_image_failure_small).centerCrop()
                    .into(ImageTagTarget(holder.imageView))
                // Recorded after the load starts so the next bind of the same image skips it.
                holder.boundId = id
            }
            // A linear search of selectedList, run once per bound cell.
            val selected = selectedList.contains(position)
            ViewUtils.setVisible(holder.coverView, selected)
            ViewUtils.setVisible(holder.checkMark, selected)
            // New listeners are made on each bind and capture the holder, so clicks follow
            // whatever position it is currently bound to.
            holder.itemView.setOnClickListener(ImageClickListener(0, this@WebPageImageActivity, holder))
            holder.itemView.setOnLongClickListener(ImageLongClickListener(this@WebPageImageActivity, holder))
        }

    }

    fun exitSelectMode() {
        // Drops the whole selection and hides the toolbar; updateUi then restores the page title
        // and rebinds the grid without covers.
        selectMode = false
        selectedList.clear()
        selectCancelBtn.text = getString(R.string.select)
        toolBar.visibility = View.GONE
        updateUi()
    }

    fun finishSaving(requestCode: Int, savedFiles: ArrayList<Pair<File, String>>) {
        // Posts SaveFinishedTask to the UI thread, so this can be called from download callbacks
        // on any thread.
        runOnUiThread(SaveFinishedTask(this, requestCode, savedFiles))
    }

    override fun clearImagePreviewView() {
        // Once the preview is gone, the grid and bars are refreshed.
        imagePreviewView = null
        updateUi()
    }

    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            // The pending image is cleared before the save starts, so a repeated grant cannot save
            // it twice.
            R.id.save_image_request_code -> pendingSaveImage?.let { img ->
                pendingSaveImage = null
                BaseBrowserActivity.saveImage(this@WebPageImageActivity,
                    true, img.url, img.referer, img.title, img.mimeType, null)
            }
            R.id.gallery_view_save_current_request_code -> {
                imagePreviewView?.shareCurrent()
            }
            else -> {
                // Any other request code is a batch save or share of the selection; an empty
                // selection does nothing.
                if (!selectedList.isEmpty()) {
                    saving = true
                    val saveBtn = filterImageBtn
                    saveBtn.isEnabled = false
                    val savedFiles: ArrayList<Pair<File, String>> = arrayListOf()
                    processedCount = 0
                    val hud: KProgressHUD = ViewUtils.showProgressHud(this, 4)
                    // Only web_page_save_images_request_code writes to a subfolder of the pictures
                    // directory. Every other code writes to a cache folder marked with .nomedia so
                    // media scanners skip it.
                    val canMediaScan = requestCode == R.id.web_page_save_images_request_code
                    val basePath = if (canMediaScan) DownloadDirectory.picturesDir() else File(
                        cacheDir, "tmp/ShareImageCache"
                    )
                    // The subfolder name is the page title cut to 45 characters and then
                    // sanitized; an empty title uses the page_images string.
                    val dir = UrlUtils.safeFileName(
                        UrlUtils.truncate(45, if (webTitle.isEmpty()) Dimens.string(R.string.page_images) else webTitle)
                    )
                    // Stops unfinished thumbnail requests before the batch downloads begin.
                    cancelImageLoads()
                    val futures = arrayListOf<FutureTarget<File>>()
                    val blobRequests: ArrayList<BlobFileRequest> = arrayListOf()
                    // The flag is boxed in a Ref so the cancel listener and the save action share
                    // one mutable value. The futures and blobRequests lists are filled later by
                    // saveImageAt, so a cancel can reach requests that have already started.
                    val cancelled = Ref.BooleanRef()
                    hud.setCancellable(SaveCancelListener(cancelled, futures, blobRequests, this, requestCode, savedFiles))
                    // Sorting makes the images save in grid order, which the "(index+1)" blob
                    // names depend on.
                    if (selectedList.size > 1) selectedList.sort()
                    // A snapshot taken now, so later changes to the filter or selection do not
                    // alter this batch; stale positions are dropped.
                    val selectedImages = selectedList.mapNotNull { imageList.getOrNull(it) }
                    // A weak reference keeps the background task from holding the HUD alive.
                    val hudRef = WeakReference(hud)
                    doAsync {
                        // The directory is created off the main thread. Any IOException or
                        // SecurityException yields a null saveDir, which is handed to
                        // ImageSaveAction.
                        val saveDir: File? = try {
                            val d = if (canMediaScan) ViewUtils.childDir(basePath, dir) else basePath
                            // mkdirs returning false while the directory still does not exist
                            // counts as a failure.
                            if (!d.isDirectory && !d.mkdirs()) {
                                throw IOException("Cannot create image destination")
                            }
                            if (!canMediaScan) File(d, ".nomedia").createNewFile()
                            d
                        } catch (e1: IOException) {
                            null
                        } catch (e1: SecurityException) {
                            null
                        }
                        activityUiThread(
                            ImageSaveAction(cancelled, hudRef, saveDir, requestCode, savedFiles, selectedImages, futures, blobRequests)
                        )
                    }
                }
            }
        }
    }

    /** The helpers' names for the filter threshold and finishing a save. */
    val minImageSize: Int get() = filterThreshold

    /**
     * Another name for finishSaving with the same arguments.
     */
    fun showSaveResult(requestCode: Int, savedFiles: ArrayList<Pair<File, String>>) = finishSaving(requestCode, savedFiles)

    override fun onPermissionDenied(requestCode: Int) {
        // A denial only drops the pending single image; other request codes are ignored.
        when (requestCode) {
            R.id.save_image_request_code -> pendingSaveImage = null
        }
    }

    companion object {
        /**
         * A static handoff: the caller sets these before starting the activity, and onCreate reads
         * and then clears them.
         */
        @JvmField
        var pendingImages: List<@JvmSuppressWildcards ImageInfo>? = null

        @JvmField
        var pendingTitle: String? = null

        /** The handoff under the names the page-image collector uses. */
        var photos: List<ImageInfo>?
            get() = pendingImages
            set(value) { pendingImages = value }
        /**
         * Like photos for pendingImages, this reads and writes pendingTitle directly, with no
         * copy.
         */
        var pageTitle: String?
            get() = pendingTitle
            set(value) { pendingTitle = value }

        /**
         * Flips one position and makes it the drag anchor; dragSelecting becomes true if the
         * position was added. For example, toggling 4 in [1, 4] gives [1] with dragSelecting
         * false. For -1, it only clears the anchor and leaves the selection and UI untouched.
         */
        @JvmStatic
        fun toggleSelection(activity: WebPageImageActivity, idx: Int) {
            activity.anchorIndex = idx
            if (idx != -1) {
                val ix = activity.selectedList.indexOf(idx)
                if (ix != -1) {
                    activity.selectedList.removeAt(ix)
                    activity.dragSelecting = false
                } else {
                    activity.selectedList.add(idx)
                    activity.dragSelecting = true
                }
                activity.updateUi()
            }
        }

        /**
         * Another name for saveImageAt, taking the same arguments in the same order.
         */
        @JvmStatic
        fun downloadImage(
            activity: WebPageImageActivity, index: Int, image: ImageInfo, dir: File, hud: KProgressHUD, requestCode: Int,
            savedFiles: ArrayList<Pair<File, String>>, futures: ArrayList<FutureTarget<File>>,
            blobRequests: ArrayList<BlobFileRequest>, canMediaScan: Boolean
        ) = saveImageAt(activity, index, image, dir, hud, requestCode, savedFiles, futures, blobRequests, canMediaScan)

        /**
         * blob: URLs go through BlobDownloadHelper. Every other URL is downloaded to a file by
         * Glide at IMMEDIATE priority, and ImageDownloadListener handles the result. Each request
         * is appended to the shared lists so the HUD's cancel listener can stop it.
         */
        @JvmStatic
        fun saveImageAt(
            activity: WebPageImageActivity,
            index: Int,
            image: ImageInfo,
            dir: File,
            hud: KProgressHUD,
            requestCode: Int,
            savedFiles: ArrayList<Pair<File, String>>,
            futures: ArrayList<FutureTarget<File>>,
            blobRequests: ArrayList<BlobFileRequest>,
            canMediaScan: Boolean
        ) {
            // The count is read from the live selectedList at call time, not from the batch
            // snapshot, and is passed to the blob callback and the download listener.
            val count = activity.selectedList.size
            if (image.url.startsWith("blob:")) {
                // The file name is the sanitized, truncated page title followed by a one-based
                // number; for example, index 2 ends in "(3)".
                val name = "${UrlUtils.safeFileName(UrlUtils.truncate(45, activity.webTitle))}(${index + 1})"
                blobRequests.add(
                    BlobDownloadHelper.createBlobFileRequest(
                        activity, image.url, image.tabRef, dir, name,
                        BlobSaveCallback(activity, hud, count, savedFiles, requestCode)
                    )
                )
            } else {
                val future = Glide.with(activity).download(UrlUtils.glideUrl(image.url, image.referer))
                    .priority(Priority.IMMEDIATE)
                    .listener(
                        ImageDownloadListener(
                            canMediaScan, activity, index, image, dir, hud, requestCode,
                            savedFiles, futures, blobRequests, count
                        )
                    )
                    .submit()
                // The future is kept so that cancelling the HUD can stop this download.
                futures.add(future)
            }
        }
    }
}
