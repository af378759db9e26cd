/*
 * A full-screen image viewer: a ScrollablePager shows one page per ImageInfo, hidden tap strips
 * sit at both edges, and a ToolbarController is rebound whenever the selected page changes or a
 * GIF-loaded event arrives. A one-finger vertical drag on an unzoomed image is claimed in
 * onInterceptTouchEvent, followed in onTouchEvent, and on release either animated back or
 * dismissed through an ImageTransition whose callbacks feed onTransitionEvent. viewStatus and
 * pagerLocked are the shared state: updateViewStatus and the transition callbacks set them, and
 * drags are not intercepted while the pager is locked. Closing, by close() or a dismissing drag,
 * ends in release(), which unregisters from the event bus joined in init, detaches the view and
 * runs onDismiss; its guard turns later release calls into no-ops.
 */
package gallery

import alook.browser.AppContext
import alook.browser.BaseBrowserActivity
import alook.browser.BrowserActivity
import alook.browser.ClickActionHandler
import alook.browser.SIZE_2DP
import alook.browser.density
import alook.browser.dpToPx
import alook.browser.postDelayed2
import alook.browser.removeFromParent
import alook.browser.screenWidth
import alook.browser.setLightNavigationBar
import alook.browser.setLightStatusBar
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.FrameLayout
import app.history.ui.SwitchClickListener
import app.image.GifLoadedEvent
import app.ui.listeners.SelectionClickListener
import com.github.piasy.biv.view.BigImageView
import controls.ToolbarController
import dlna.OnClickHandler
import drag.DragState
import files.saveImageToGallery
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.greenrobot.eventbus.Subscribe
import pager.PagerView
import widget.ScrollablePager

/**
 * 图片全屏查看器视图。
 *
 * 支持多页面滑动、拖动关闭。
 */
@SuppressLint("ViewConstructor")
class GalleryView(
    /** 宿主Activity */
    activity: BaseBrowserActivity,
    /** 图片列表（已转换的ImageItem） */
    val items: List<ImageInfo>,
    /** 是否为本地文件（决定分享逻辑） */
    private val localFile: Boolean,
    /** 关闭后的销毁回调 */
    private val onDismiss: (() -> Unit)?,
    /** 非空时收藏按钮可用 */
    private val onCloseCallback: (() -> Unit)?
) : FrameLayout(activity), PagerView.PageChangeListener {

    /**
     * STATE_IDLE (0) is both the initial viewStatus and the status set after every close or drag
     * dismissal.
     */
    companion object {
        /** 状态：空闲 */
        const val STATE_IDLE = 0
        const val DEFAULT_FLAG = 0
    }

    /** 宿主Activity */
    @JvmField
    val hostActivity: BaseBrowserActivity? = activity

    /**
     * Maps a drag or transition code to toolbar visibility and the pager lock: 1 and 2 (drag
     * claimed or moving) hide the toolbar, 3 and 6 (a release animation starting) lock the pager,
     * and 5 and 8 (animation ended or drag cancelled) unlock it and show the toolbar. Codes 4 and
     * 7 match no branch, so the toolbar stays hidden while the animation runs.
     */
    private fun updateToolbarAlpha(stateCode: Int) {
        when (stateCode) {
            1, 2 -> {
                toolbar.root.alpha = 0f

            }

            3, 6 -> {
                pagerLocked = true
            }

            5, 8 -> {
                pagerLocked = false
                toolbar.root.alpha = 1f

            }
        }
    }

    /**
     * Receives start, running and end events from the release animation built in onTouchEvent and
     * turns them into codes by dragState.state: state 2 (snap back) gives 3, 4 or 5, and states 3
     * and 4 (dismiss) give 6, 7 or 8, with any string other than start or running mapping to the
     * last code. Start codes stop pager scrolling and lock it, end codes re-enable both, and the
     * code then goes to updateToolbarAlpha. Only a dismiss that receives exactly "end" resets the
     * status to idle and releases the gallery; a snap-back leaves it open.
     */
    private fun onTransitionEvent(view: GalleryView, event: String) {


        val ds = view.dragState ?: return
        // State -1, set when a drag is claimed, matches neither branch, so events that arrive
        // before the release decision do nothing.
        when (ds.state) {
            2 -> {
                val code = when (event) {

                    "start" -> 3


                    "running" -> 4

                    else -> 5
                }
                when (code) {
                    3, 6 -> {

                        view.viewPager.setScrollable(false)
                        view.pagerLocked = true
                    }

                    5, 8 -> {

                        view.viewPager.setScrollable(true)
                        view.pagerLocked = false
                    }

                }
                view.updateToolbarAlpha(code)


            }

            3, 4 -> {
                val code = when (event) {

                    "start" -> 6

                    "running" -> 7

                    else -> 8
                }
                when (code) {


                    3, 6 -> {

                        view.viewPager.setScrollable(false)
                        view.pagerLocked = true
                    }

                    5, 8 -> {

                        view.viewPager.setScrollable(true)
                        view.pagerLocked = false


                    }

                }
                view.updateToolbarAlpha(code)
                if (event == "end") {
                    view.updateViewStatus(STATE_IDLE)
                    view.release()
                }


            }

        }


    }

    /** ViewPager实例，用于承载多页面显示（公开供外部访问） */
    @JvmField
    var viewPager: ScrollablePager = ScrollablePager(context)

    /** 视图状态：0=空闲, 1=打开动画开始, 2=打开动画中, 3=已打开, 4=关闭动画开始, 5=关闭动画中 */
    var viewStatus: Int = STATE_IDLE
        /**
         * Writable only inside the class, and the only assignment is in updateViewStatus.
         */
        private set

    /** 更新视图状态，并同步分页锁定与系统栏颜色 */
    fun updateViewStatus(status: Int) {
        viewStatus = status
        // Status 1 locks the pager without stopping scrolling, 3 unlocks it, 4 also stops paging
        // while the close animation runs, and 0 restores both; 2, 5 and any other value leave the
        // lock and scrolling as they were.
        when (viewStatus) {
            STATE_IDLE -> {
                viewPager.setScrollable(true)
                pagerLocked = false
            }

            1 -> {
                pagerLocked = true
            }

            3 -> {
                pagerLocked = false
            }

            4 -> {
                viewPager.setScrollable(false)
                pagerLocked = true
            }
        }

        val statusHeight: Int = SIZE_2DP
        // Only the opening status 1 repaints the window's status and navigation bars and passes
        // the same colours to a BrowserActivity host; idle hands the colours back to the host
        // through applyStatusBarColor, and other statuses leave the bars alone.
        if (viewStatus == 1) {
            // Without a window the bar update is skipped; the lock changes above have already been
            // applied.
            val win = hostActivity?.window ?: return
            win.statusBarColor = -16777216
            win.setLightNavigationBar(false)
            win.navigationBarColor = -15461356

            win.setLightStatusBar(true)
            (hostActivity as? BrowserActivity)?.setSystemBarCoverHeights(-16777216, -15461356)
        } else if (viewStatus == STATE_IDLE) {
            hostActivity?.applyStatusBarColor()
        }
    }

    /**
     * 标记当前触摸事件起始点是否在 Toolbar 内。
     * 在 onInterceptTouchEvent 中根据 rawX/rawY 与 toolbarView 在屏幕上的绝对位置判断，
     * 若触摸落在工具栏区域则不拦截事件，让按钮正常接收点击。
     */
    private var touchInToolbar = false

    /** 当前页面索引（ViewPager的position） */
    val currentPosition: Int get() = viewPager.currentItem

    /** 当前图片ItemView（tag形式） */
    val currentItem: BigImageView?
        get() {
            // Pages are found by tag, so this returns a page only if its tag equals the position
            // as an Int; it is null when that page has no view yet or is not a BigImageView, and
            // close() then closes without a transition.
            return viewPager.findViewWithTag<View>(currentPosition) as? BigImageView
        }

    /** 总图片数量 */
    val totalCount: Int get() = items.size

    /** 拖拽状态 */
    private var dragState: DragState? = null

    /** 速度追踪 */
    private var velocityTracker: VelocityTracker? = null

    /** 上一次触摸坐标 */
    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f
    /**
     * Set by onInterceptTouchEvent when it claims a vertical drag and cleared on UP or CANCEL;
     * onTouchEvent moves the image only while it is true.
     */
    private var isDragging: Boolean = false

    /** 为 true 时不拦截拖拽手势 */
    private var pagerLocked: Boolean = false

    /** 释放时重置 */
    private var isClosing = false

    /** 是否启用手势（默认 true） */
    var gestureEnabled: Boolean = true

    /** 是否启用转场动画（默认 true） */
    var transitionEnabled: Boolean = true

    /** 动画时长（毫秒） */
    var animDuration: Long = 250L

    /** 是否启用拖拽消散（默认 true） */
    var dragEnabled = true

    /** 显示模式 */
    private var fullscreenMode = 1

    /** 工具栏控制器 */
    @JvmField
    val toolbar: ToolbarController

    /** 左侧点击区域 */
    private var prevTapArea: View

    /** 右侧点击区域 */
    private var nextTapArea: View

    /**
     * Children are added as pager, left strip, right strip, so in this FrameLayout the strips lie
     * above the pager in their columns and receive taps there before it does.
     */
    init {
        setBackgroundColor(Color.BLACK)
        // 设置ViewPager
        viewPager.setOffscreenPageLimit(1)
        viewPager.addOnPageChangeListener(this)
        addView(viewPager, FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ))


        // ===== 左右点击区域（隐藏）=====
        val screenWidthDp = screenWidth / density
        // The strip width is chosen in dp from the screen width in dp: a 1080 px screen at density
        // 2.625 is about 411 dp, not above 414, so each strip is 48 dp wide; above 414 dp it is 68
        // and above 768 dp it is 88.
        val tapZoneWidth = dpToPx(
                when {
                    screenWidthDp > 768 -> 88   // 特大屏
                    screenWidthDp > 414 -> 68   // 大屏
                    else -> 48                   // 普通手机
                }
        )

        // 左侧区域
        val prevParams = LayoutParams(tapZoneWidth, LayoutParams.MATCH_PARENT)
        prevTapArea = View(context)
        addView(prevTapArea, prevParams)
        prevTapArea.setOnClickListener(OnClickHandler(1, this))

        // 右侧区域
        val nextParams = LayoutParams(tapZoneWidth, LayoutParams.MATCH_PARENT)
        // Only the right strip gets END gravity; the left one keeps the FrameLayout default of
        // top-start.
        nextParams.gravity = Gravity.END

        nextTapArea = View(context)
        addView(nextTapArea, nextParams)
        nextTapArea.setOnClickListener(ClickActionHandler(4, this))





        toolbar = ToolbarController(this)


        // 收藏按钮
        toolbar.collectionBtn.setOnClickListener(SelectionClickListener(2, this))
        // The collection button works only when onCloseCallback was given, because openCollection
        // does nothing but invoke it.
        toolbar.collectionBtn.isEnabled = onCloseCallback != null

        // ===== 绑定toolbar内按钮 =====

        // 保存按钮
        toolbar.saveBtn.setOnClickListener(SwitchClickListener(2, this))

        // 分享按钮
        toolbar.shareBtn.setOnClickListener(DoneClickListener(this, activity))
        // This registration pairs with the unregister in release; onGifLoaded receives events from
        // here on.
        AppContext.appEventBus.register(this)
    }


    /**
     * 关闭视图（带转场动画），动画完成后释放并执行回调。
     */
    fun close(reverse: Boolean = true, callback: ImageTransition.AnimationListener? = null) {
        // 不启用转场或没有当前图片时，直接释放并执行回调
        if (!transitionEnabled || currentItem == null) {
            // Without a transition the close is immediate: the callback receives onAnimationEnd
            // only, with no onAnimationStart or progress updates.
            updateViewStatus(STATE_IDLE)
            // 释放并执行回调
            release()

            callback?.onAnimationEnd()
            return
        }

        val closingPosition = currentPosition

        val closingView = currentItem!!

        val item = items[closingPosition]
        val primaryView = closingView
        val galleryBackground = background
        // The transition covers the gallery's full size and lasts at least 100 ms even if
        // animDuration is set lower.
        val transition = ImageTransition(width, height).apply {
            view = primaryView
            background = galleryBackground
            duration = maxOf(100L, animDuration)
        }

        // Mode 1 lets the transition derive its geometry from the item, passing reverse as
        // fromTop; in the other modes the geometry is filled in here and reverse is not used.
        if (fullscreenMode == 1) {
            transition.setupFromItem(item, fromTop = reverse)
        } else {
            transition.fromX = item.thumbX
            transition.fromY = item.thumbY
            transition.fromWidth = item.thumbWidth
            transition.fromHeight = item.thumbHeight

            val closeIntrinsicWidth: Int
            val closeIntrinsicHeight: Int
            // The intrinsic size comes from the item's stored dimensions, else from the view's
            // intrinsic size, else from the container itself; only that last case clears
            // hasIntrinsicSize.
            if (item.imageWidth != 0 && item.imageHeight != 0) {
                closeIntrinsicWidth = item.imageWidth
                closeIntrinsicHeight = item.imageHeight
                transition.hasIntrinsicSize = true
            } else {
                val imageView = transition.view
                if (imageView.intrinsicWidth > 0 && imageView.intrinsicHeight > 0) {
                    closeIntrinsicWidth = imageView.intrinsicWidth
                    closeIntrinsicHeight = imageView.intrinsicHeight
                    transition.hasIntrinsicSize = true
                } else {
                    closeIntrinsicWidth = transition.containerWidth
                    closeIntrinsicHeight = transition.containerHeight
                    transition.hasIntrinsicSize = false
                }
            }
            // Fit-inside scale: a 1080x1920 container and a 2000x1000 image give min(0.54, 1.92) =
            // 0.54, so toWidth 1080, toHeight 540, offsetX 0 and offsetY (1920 - 540) / 2 = 690,
            // which centres the image.
            val scale = minOf(
                transition.containerWidth * 1f / closeIntrinsicWidth,
                transition.containerHeight * 1f / closeIntrinsicHeight
            )
            transition.toWidth = (closeIntrinsicWidth * scale).toInt()
            transition.toHeight = (closeIntrinsicHeight * scale).toInt()
            transition.offsetX = (transition.containerWidth - transition.toWidth) * 1f / 2
            transition.offsetY = (transition.containerHeight - transition.toHeight) * 1f / 2
            // The fade starts from the background's current alpha rather than from full opacity.
            transition.startAlpha = transition.background!!.alpha
            transition.kind = 0
            transition.variant = 1
        }


        // The gallery sets status 4 on start, 5 on every frame, and idle plus release at the end;
        // each event is forwarded to callback after the gallery's own update.
        transition.listener =
            object : ImageTransition.AnimationListener {
                override fun onAnimationStart() {
                    updateViewStatus(4)
                    callback?.onAnimationStart()
                }

                override fun onAnimationEnd() {
                    updateViewStatus(STATE_IDLE)
                    release()

                    callback?.onAnimationEnd()

                }

                override fun onAnimationUpdate(progress: Float) {
                    updateViewStatus(5)

                    callback?.onAnimationUpdate(progress)

                }
            }
        transition.start()
    }

    override fun onPageSelected(position: Int) {

        // The page view comes from viewPager.currentItem by tag and may be null if its view does
        // not exist yet; the item's postData, the position and the total go to the toolbar with
        // it.
        toolbar.bind(currentItem, items[position].postData, position, totalCount)

    }

    /**
     * Only page selection matters here; scroll offsets and scroll state changes are ignored.
     */
    override fun onPageScrolled(positionOffset: Float, position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * 处理当前图片：本地文件交给文件处理，否则按来源信息加载
     */
    fun shareCurrent() {
        // Local items go to saveImageToGallery as a File built from the source path; remote items
        // go to loadImageSource with a true first flag, where DownloadCurrentAction passes false.
        val item = items[currentPosition]
        if (localFile) {
            val file = File(item.source)
            hostActivity?.let { saveImageToGallery(it, file) }
        } else {
            hostActivity?.loadImageSource(true, item.source, item.headers, item.postData, item.loadType, null)

        }

    }

    /**
     * 释放资源，由外部调用或内部自动调用
     */
     fun release() {
        // 防止重复释放
        if (viewPager.parent == null) return
        // The guard above relies on removeView(viewPager) below clearing the pager's parent, so a
        // repeated call returns before unregistering or invoking onDismiss a second time.
        AppContext.appEventBus.unregister(this)

        dragState?.transition?.let {

            dragState?.transition =  null
        }

        dragState = null
        pagerLocked = false
        isClosing = false
        // The adapter is cleared and the pager and toolbar root are removed before the gallery
        // removes itself from its parent; onDismiss runs only after all of that.
        viewPager.setAdapter(null)
        removeView(viewPager)
        removeView(toolbar.root)


        removeFromParent()
        onDismiss?.invoke()
    }


    /**
     * 监听 gif 图加载完成事件：刷新当前页的工具栏
     */
    @Subscribe
    fun onGifLoaded(event: GifLoadedEvent) {

        // The event's contents are not read: any GIF load rebinds the toolbar for whichever page
        // is current, by posting onPageSelected through postDelayed2.
        postDelayed2(1) { onPageSelected(currentPosition) }
    }



// ==================== 拦截触摸/拖拽处理 ====================

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The parent's own decision is returned on every path except a claimed drag, which returns
        // true.
        val result = super.onInterceptTouchEvent(ev)
        // ANDing the raw action with its masked form yields the masked action, so pointer-index
        // bits are dropped.
        val action = ev.getAction() and ev.getActionMasked()

        // 每次 DOWN 时判断触摸是否在 Toolbar 区域内
        if (action == MotionEvent.ACTION_DOWN) {
            // The hit test compares raw screen coordinates with the toolbar view's on-screen
            // rectangle, edges included; a DOWN inside it hands the whole gesture to the toolbar,
            // and its coordinates are not recorded.
            if (toolbar.root.visibility == View.VISIBLE) {
                val btn = toolbar.toolbarView
                val rawX = ev.rawX.toInt()
                val rawY = ev.rawY.toInt()
                val loc = IntArray(2)
                btn.getLocationOnScreen(loc)
                val bx = loc[0]
                val by = loc[1]
                val bw = btn.getWidth()
                val bh = btn.getHeight()
                if (rawX >= bx && rawX <= bx + bw && rawY >= by && rawY <= by + bh) {
                    touchInToolbar = true
                    return result
                }
            }
            // This is reached for a DOWN outside the toolbar or with the toolbar hidden, so the
            // flag never carries over from an earlier gesture.
            touchInToolbar = false
        }

        // 触摸在 Toolbar 区域时，不拦截
        if (touchInToolbar) return result

        // 锁定期间不拦截，让子视图自行处理
        if (pagerLocked || !dragEnabled) return result

        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // A drag is claimed only for a single pointer on an image at scale 1 or below,
                // where a zoomed image keeps its own panning, and for a move more vertical than
                // horizontal: dx 10 with dy 30 is claimed, while dx 30 with dy 10 is left to the
                // pager.
                if (ev.getPointerCount() == 1) {
                    val zoom = currentItem?.getScale() ?: 1f
                    if (zoom <= 1f) {
                        // Before a drag is claimed, touchDownX/Y still hold the DOWN point, so dx
                        // and dy measure from where the finger went down.
                        val dx = ev.getX() - touchDownX
                        val dy = ev.getY() - touchDownY
                        // 垂直方向移动量大于水平向，视为拖动
                        if (abs(dx) < abs(dy)) {
                            if (fullscreenMode == 2 && dy < 0) {
                                // 模式 2 下不拦截上滑
                            } else {
                                isDragging = true
                                // 初始化拖拽状态，供 onTouchEvent 使用
                                if (dragState == null) dragState = DragState(width, height)
                                // The drag state is created once with the gallery's size and
                                // reused for later drags; it shares the gallery's background
                                // drawable so alpha changes show on screen, and state -1 marks a
                                // drag whose release is not yet decided.
                                dragState?.let {
                                    it.mode = fullscreenMode
                                    it.background = background
                                    it.state = -1
                                }
                                // Code 1 hides the toolbar for as long as the drag lasts.
                                updateToolbarAlpha(1)
                                return true
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.getX()
                touchDownY = ev.getY()
            }
        }
        return result
    }

    /**
     * Handles a claimed drag: MOVE adds each event's delta to the current page's translation, UP
     * chooses snap-back or dismiss from distance and velocity and starts the transition, and
     * CANCEL restores the page. Every path returns the parent's onTouchEvent result.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val index = event.getActionIndex()
        val action = event.getAction() and event.getActionMasked()
        val pointerId = event.getPointerId(index)

        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // The velocity tracker is created on the first MOVE and recycled on UP and CANCEL,
                // so each gesture measures its own velocity.
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(event)
                // 拖拽期间让图片跟随手指
                if (dragEnabled && isDragging) {
                    val ds = dragState
                    if (ds != null) {
                        // sx and sy hold the previous event's point, so the translation grows by
                        // per-event deltas rather than by the total distance from DOWN.
                        val sx = touchDownX
                        val sy = touchDownY
                        val item = currentItem!!
                        if (ds.mode == 1) {
                            // 模式 1：仅纵向跟随
                            val moveY = event.getY() - sy
                            // 直接跟随手指移动
                            val ty = item.getTranslationY() + moveY
                            item.setTranslationY(ty)
                            // With height 2000, ty 200 gives progress 0.1 and alpha 229 (255 * 0.9
                            // truncated); from 0.8 of the height onward, in either direction, the
                            // alpha stays at 51.
                            val progress = abs(ty) / ds.height
                            val alpha = if (progress < 0.8f) (255 * (1f - progress)).toInt() else 51
                            // The alpha is written only when it changes, which avoids redundant
                            // drawable updates on every move.
                            if (ds.background != null && ds.background!!.getAlpha() != alpha) {
                                ds.background!!.setAlpha(alpha)
                            }
                        } else if (ds.mode == 2) {
                            val moveX = event.getX() - sx
                            val moveY = event.getY() - sy
                            val tx = item.getTranslationX() + moveX
                            val ty = item.getTranslationY() + moveY

                            // Above the start position the image keeps its original size and an
                            // opaque background; below it both shrink.
                            if (ty <= 0) {
                                if (item.getLayoutParams().width != ds.originalWidth || item.getLayoutParams().height != ds.originalHeight) {
                                    item.getLayoutParams().width = ds.originalWidth
                                    item.getLayoutParams().height = ds.originalHeight
                                    item.requestLayout()
                                }
                                val alpha = 255
                                if (ds.background != null && ds.background!!.getAlpha() != alpha) {
                                    ds.background!!.setAlpha(alpha)
                                }
                            } else {
                                // 向下拖动：尺寸逐渐缩小
                                val progress = min(max(1f - ty / ds.originalHeight, 0.2f), 1f)
                                // progress is 1 - ty / originalHeight clamped to 0.2..1: with
                                // originalHeight 2000, ty 600 gives 0.7, so 70 % size and alpha
                                // 178; from ty 1600 on it stays at 0.2.
                                item.getLayoutParams().width = (progress * ds.originalWidth).toInt()
                                item.getLayoutParams().height = (progress * ds.originalHeight).toInt()
                                item.requestLayout()
                                val alpha = (255 * progress).toInt()
                                if (ds.background != null && ds.background!!.getAlpha() != alpha) {
                                    ds.background!!.setAlpha(alpha)
                                }
                            }
                            item.setTranslationX(tx)
                            item.setTranslationY(ty)
                        }
                        // Code 2 keeps the toolbar hidden on every drag frame.
                        updateToolbarAlpha(2)
                    }
                }
                // The current point becomes the base for the next MOVE's delta, whether or not a
                // drag is active.
                touchDownX = event.getX()
                touchDownY = event.getY()
            }

            MotionEvent.ACTION_UP -> {
                // computeCurrentVelocity(1000) reports pixels per second, the unit of the 700
                // thresholds below.
                velocityTracker?.computeCurrentVelocity(1000) // 计算速度，单位：px/秒
                // 结束拖拽
                if (dragEnabled && isDragging) {
                    val ds = dragState
                    if (ds != null) {
                        isDragging = false
                        val item = currentItem!!
                        val item1 = items[currentPosition]

                        // The velocity is read for this UP event's pointer; without a tracker it
                        // counts as 0.
                        val vec = velocityTracker?.getYVelocity(pointerId) ?: 0f

                        val listener = object : ImageTransition.AnimationListener {


                            override fun onAnimationStart() {
                                onTransitionEvent(this@GalleryView, "start")
                            }

                            override fun onAnimationEnd() {
                                onTransitionEvent(this@GalleryView, "end")

                            }

                            override fun onAnimationUpdate(progress: Float) {
                                onTransitionEvent(this@GalleryView, "running")

                            }

                        }


                        val translationY = item.getTranslationY()

                        // The release animation reuses the drag state's transition and animates
                        // the current page together with the shared background.
                        val transition = ds.transition!!
                        transition.view = item
                        transition.background = ds.background


                        // Snap back when the fling opposes the offset (ty 300, velocity -500), or
                        // when the offset is at most ds.width and the speed is under 700 (ty 300,
                        // velocity 500, width 1080); otherwise dismiss. Snap-back takes |ty| /
                        // width * 250 ms, at least 100, so ty 108 with width 1080 gives 25, raised
                        // to 100.
                        if ((translationY * vec < 0) || (abs(translationY) <= ds.width && abs(vec) < 700f)) {
                            // 距离和速度都不够：复位
                            ds.state = 2
                            transition.animateToTop()
                            transition.listener = listener
                            transition.duration = maxOf(100L, (abs(translationY) / ds.width * 250f).toLong())
                        } else {
                            // In mode 2 an upward release still snaps back and a downward one
                            // closes with the geometry computed here; mode 1 closes with the
                            // transition's own setup from the item, with fromTop false.
                            if (ds.mode == 2) {
                                if (translationY < 0) {
                                    ds.state = 2
                                    transition.animateToTop()
                                    transition.listener = listener
                                } else {
                                    // 向下关闭：以当前位置和缩放计算起点
                                    ds.state = 3
                                    val intrinsicWidth: Int
                                    val intrinsicHeight: Int
                                    if (item1.imageWidth != 0 && item1.imageHeight != 0) {
                                        intrinsicWidth = item1.imageWidth
                                        intrinsicHeight = item1.imageHeight
                                        transition.hasIntrinsicSize = true
                                    } else {
                                        val imageView = transition.view
                                        if (imageView.intrinsicWidth > 0 && imageView.intrinsicHeight > 0) {
                                            intrinsicWidth = imageView.intrinsicWidth
                                            intrinsicHeight = imageView.intrinsicHeight
                                            transition.hasIntrinsicSize = true
                                        } else {
                                            intrinsicWidth = transition.containerWidth
                                            intrinsicHeight = transition.containerHeight
                                            transition.hasIntrinsicSize = false
                                        }
                                    }
                                    // The fitted size is scaled again by how much the drag shrank
                                    // the view: a 1080x1920 container, a 2000x1000 image and a
                                    // view 756 wide give scale 0.54 and viewScale 0.7, so 756x378;
                                    // the offsets centre that inside the view and add its
                                    // translation.
                                    val scale = minOf(
                                        transition.containerWidth * 1f / intrinsicWidth,
                                        transition.containerHeight * 1f / intrinsicHeight
                                    )
                                    val viewScale = transition.view.width * 1f / transition.containerWidth
                                    transition.toWidth = (intrinsicWidth * scale * viewScale).toInt()
                                    transition.toHeight = (intrinsicHeight * scale * viewScale).toInt()
                                    transition.offsetX = (transition.view.width - transition.toWidth) * 1f / 2 + transition.view.translationX
                                    transition.offsetY = (transition.view.height - transition.toHeight) * 1f / 2 + transition.view.translationY
                                    // 当前图片仍在容器内时回到缩略图位置，否则从当前位置开始
                                    if (!(transition.toWidth + transition.offsetX <= 0f) &&
                                        !(transition.offsetX >= transition.containerWidth) &&
                                        !(transition.offsetY >= transition.containerHeight)
                                    ) {
                                        // The thumbnail rectangle is used when the image's right
                                        // edge is past 0, its left edge is before the container
                                        // width and its top is above the container height;
                                        // otherwise the from-rectangle is the image's computed
                                        // current rectangle.
                                        transition.fromX = item1.thumbX
                                        transition.fromY = item1.thumbY
                                        transition.fromWidth = item1.thumbWidth
                                        transition.fromHeight = item1.thumbHeight
                                    } else {
                                        transition.fromX = transition.offsetX
                                        transition.fromY = transition.offsetY
                                        transition.fromWidth = transition.toWidth
                                        transition.fromHeight = transition.toHeight
                                    }
                                    transition.startAlpha = transition.background!!.alpha
                                    transition.kind = 0
                                    transition.variant = 3
                                    transition.listener = listener
                                }
                            } else {
                                ds.state = 4
                                transition.setupFromItem(item1, false)
                                transition.listener = listener

                            }
                            // Dismiss duration: a fling faster than 700 px/s uses 700 / |v| * 250
                            // (1500 gives 116 ms), a slower release uses width / |ty| * 250 (width
                            // 1080 and ty 1200 give 225 ms), and both are at least 100 ms.
                            if (abs(vec) > 700f) {
                                transition.duration = maxOf(100L, (700f / abs(vec) * 250f).toLong())

                            } else {
                                transition.duration = maxOf(100L, (ds.width / abs(translationY) * 250f).toLong())


                            }
                        }



                        // Starting it sends start, running and end to onTransitionEvent, which
                        // unlocks the pager or releases the gallery.
                        ds.transition!!.start()

                    }

                }
                // Coordinates and the tracker are reset after every UP, whether a drag happened or
                // not.
                touchDownX = 0f
                touchDownY = 0f
                velocityTracker?.recycle()
                velocityTracker = null
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag restores the page at once with no animation: translation
                // cleared, mode-2 size restored and background opaque, and code 5 then unlocks the
                // pager and shows the toolbar.
                if (isDragging) {
                    isDragging = false
                    dragState?.let { ds ->
                        currentItem?.let { item ->
                            item.setTranslationX(0f)
                            item.setTranslationY(0f)
                            if (ds.mode == 2) {
                                item.getLayoutParams().width = ds.originalWidth
                                item.getLayoutParams().height = ds.originalHeight
                                item.requestLayout()
                            }
                        }
                        ds.background?.setAlpha(255)
                    }
                    updateToolbarAlpha(5)
                }
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        return super.onTouchEvent(event)
    }

    // The names BaseBrowserActivity and the gallery's buttons use.
    /** 3 while the gallery is open (see viewStatus). */
    val displayMode: Int get() = viewStatus

    /** Pages open at once, without an opening animation. */
    val hasEnterAnimation = false

    /**
     * Read-only view of localFile, which decides in shareCurrent between saving the file and
     * reloading the source.
     */
    val isLocalFile: Boolean get() = localFile

    /** Told of the page shown, it updates the toolbar. */
    inner class PageListener {
        /**
         * The url argument is not used; the toolbar receives the item's postData and the caller's
         * total rather than totalCount.
         */
        fun onImageChanged(view: BigImageView?, url: String, position: Int, total: Int) =
            toolbar.bind(view, items[position].postData, position, total)
    }

    /**
     * One listener per gallery, created with it; as an inner class it reads this gallery's toolbar
     * and items.
     */
    val listener = PageListener()

    /**
     * JvmName renames these functions on the JVM, because the currentPosition and totalCount
     * properties already compile to getCurrentPosition and getTotalCount getters and the
     * signatures would clash.
     */
    @JvmName("currentPositionValue")
    fun getCurrentPosition() = currentPosition

    @JvmName("totalCountValue")
    fun getTotalCount() = totalCount

    /**
     * Forwards unchanged to updateViewStatus, so the lock and system-bar rules there apply.
     */
    fun updateStatus(status: Int) = updateViewStatus(status)

    /** Closes the gallery: status 2 sends the image up, 3 down. */
    fun setViewStatus(status: Int) = close(status == 2)

    /** Runs what the gallery was opened for once it has closed (the collection button). */
    fun openCollection() {
        // Does nothing when no callback was given, which matches the disabled collection button.
        onCloseCallback?.invoke()
    }
}
