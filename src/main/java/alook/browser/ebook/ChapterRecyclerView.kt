package alook.browser.ebook

import alook.browser.ebook.model.TxtEpubRecord
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.io.File

/**
 * The reader's continuous-scroll mode: the paragraphs and images of the chapter being read and
 * of its neighbours in one list. Scrolling near either end loads the next or previous chapter,
 * and the position (chapter, characters before the first visible paragraph) is reported as it
 * changes.
 */
@SuppressLint("ViewConstructor")
class ChapterRecyclerView(context: Context) : RecyclerView(context) {
    /** One paragraph (a String) or image (a File) of a chapter, and the characters before it there. */
    class BookItem(val chapter: Int, val offset: Int, val content: Any)

    var record: TxtEpubRecord? = null
    val bookItems = ArrayList<BookItem>()
    /** Where to scroll at the next layout: chapter and offset. */
    @JvmField var pendingPosition: Pair<Int, Int>? = null
    var lastReportedIndex = -1
    @JvmField var scrollCheckPosted = false
    var animationOffset = 0
    var isFlinging = false
    val flingRunnable = Runnable { isFlinging = false }
    /** Styles paragraphs like the pages (font, size, spacing, colour). */
    var textViewStyler: (TextView) -> Unit = {}
    val measureTextView = TextView(context)
    var onPositionChanged: ((Int, Int) -> Unit)? = null
    var onTap: ((Float, Float) -> Unit)? = null
    var onDrag: (() -> Unit)? = null
    var onImageLongPress: ((File) -> Unit)? = null
    private val layout = LinearLayoutManager(context)
    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onTap?.invoke(e.x, e.y)
            return true
        }
    })

    init {
        layoutManager = layout
        adapter = ItemAdapter()
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, state: Int) {
                if (state == SCROLL_STATE_DRAGGING) onDrag?.invoke()
                isFlinging = state == SCROLL_STATE_SETTLING
            }

            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                reportPosition()
                if (!scrollCheckPosted) {
                    scrollCheckPosted = true
                    post(DeferredTaskRunnable(0, this@ChapterRecyclerView))
                }
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        tapDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /** The chapter's items: each paragraph of its text with its offset, and its images. */
    fun chapterItems(index: Int): List<BookItem> {
        val items = ArrayList<BookItem>()
        var offset = 0
        for (content in extractChapterContent(record ?: return items, index)) {
            if (content is String) {
                for (paragraph in content.split('\n')) {
                    items.add(BookItem(index, offset, paragraph))
                    offset += paragraph.length + 1
                }
                offset -= 1
            } else {
                items.add(BookItem(index, offset, content))
                offset += getContentLength(content)
            }
        }
        return items
    }

    /** The chapter and offset of the first paragraph in view, null when nothing is shown. */
    fun currentPosition(): Pair<Int, Int>? {
        val item = bookItems.getOrNull(layout.findFirstVisibleItemPosition()) ?: return null
        return Pair(item.chapter, item.offset)
    }

    private fun reportPosition() {
        val index = layout.findFirstVisibleItemPosition()
        val item = bookItems.getOrNull(index) ?: return
        if (index != lastReportedIndex) {
            lastReportedIndex = index
            onPositionChanged?.invoke(item.chapter, item.offset)
        }
    }

    /** Scrolls one screen down (1) or up (-1); false when the book ends there. */
    fun scrollByPage(direction: Int, animated: Boolean): Boolean {
        adjustWindow()
        if (!canScrollVertically(direction)) return false
        val distance = direction * (height - paddingTop - paddingBottom - measureTextView.lineHeight)
        if (animated) {
            animationOffset = distance
            ValueAnimator.ofInt(distance, 0).apply {
                duration = 250L
                addUpdateListener(ScrollAnimationListener(this@ChapterRecyclerView))
                start()
            }
        } else {
            scrollBy(0, distance)
        }
        return true
    }

    /** Loads the neighbouring chapter when the first or last item of the loaded ones comes into view. */
    fun adjustWindow() {
        val record = record ?: return
        if (bookItems.isEmpty()) return
        val last = bookItems.last().chapter
        if (layout.findLastVisibleItemPosition() >= bookItems.size - 1 && last + 1 < record.chapterCount) {
            val start = bookItems.size
            val added = chapterItems(last + 1)
            bookItems.addAll(added)
            adapter?.notifyItemRangeInserted(start, added.size)
        }
        val first = bookItems.first().chapter
        if (layout.findFirstVisibleItemPosition() <= 0 && first > 0) {
            val added = chapterItems(first - 1)
            val top = getChildAt(0)?.top ?: 0
            bookItems.addAll(0, added)
            adapter?.notifyItemRangeInserted(0, added.size)
            layout.scrollToPositionWithOffset(added.size, top)
            lastReportedIndex += added.size
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val position = pendingPosition ?: return
        pendingPosition = null
        val index = bookItems.indexOfLast { it.chapter == position.first && it.offset <= position.second }
        if (index >= 0) {
            lastReportedIndex = index
            layout.scrollToPositionWithOffset(index, 0)
        }
    }

    private class Holder(view: View) : ViewHolder(view)

    private inner class ItemAdapter : Adapter<Holder>() {
        override fun getItemCount() = bookItems.size

        override fun getItemViewType(position: Int) = if (bookItems[position].content is File) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = if (viewType == 1) ImageView(parent.context).apply { adjustViewBounds = true } else TextView(parent.context)
            view.layoutParams = LayoutParams(-1, -2)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val content = bookItems[position].content
            val view = holder.itemView
            if (view is TextView) {
                textViewStyler(view)
                view.text = (content as String).applyQuoteSpacing(view)
            } else if (view is ImageView && content is File) {
                Glide.with(view).load(content).into(view)
                view.setOnLongClickListener {
                    onImageLongPress?.invoke(content)
                    true
                }
            }
        }
    }
}
