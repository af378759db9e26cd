/*
 * Turns the fragment's list of settings items into RecyclerView rows. getItemViewType maps each
 * item to its ItemType ordinal. onCreateViewHolder passes that number to createRow, or to an
 * overridable hook when the parent is the RecyclerView, and createRow builds header, footer,
 * multi-line, single-line or generic rows. onBindViewHolder then dispatches on the holder class
 * and copies title, value, hint, icon, colours and listeners from the item. Input rows write edits
 * straight back into item.value, and switch rows report through CheckedChangeListener, so the
 * items list is the live state of the page.
 */
package app.settings

import alook.browser.SIZE_30DP
import alook.browser.SIZE_8DP
import alook.browser.dp48
import alook.browser.getStringRes
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import alook.browser.visibleOrGone
import alook.browser.visibleOrInvisible
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.dip
import app.utils.applyTextColor
import app.utils.loadImageResource
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import java.util.Locale

open class SettingsAdapter(val fragment: SettingsFragment, allItems: ArrayList<SettingsItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keeps the list passed in rather than a copy, so items the fragment adds appear once the
     * adapter is reset.
     */
    var items: List<SettingsItem> = allItems

    val chainableTypes = setOf(
        ItemType.Switch, ItemType.Action,
        ItemType.BottomSheet, ItemType.Label,
    )

    override fun getItemCount(): Int = items.size

    /**
     * createRow matches on these same ordinals, so both sides must keep using the one enum.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val title = item.title
        // An Int title is taken as a string resource id, e.g. R.string.title; any other object
        // uses its toString().
        val titleStr = if (title is Int) getStringRes(title) else title.toString()
        when (holder) {
            is HeaderViewHolder -> {
                val tv = holder.textView
                tv.text = titleStr.uppercase(Locale.getDefault())
                tv.visibleOrGone = titleStr.isEmpty()
                // Position 0 gets a minimum height of dp48 × 0.382 instead of the 0.2 set in
                // createRow; with dp48 at 144 px that gives (144 × 0.382).toInt() = 55 px.
                if (position == 0) holder.itemView.minimumHeight =
                    (dp48 * INITIAL_INDEX_RATIO).toInt()
            }

            is FooterViewHolder -> {
                holder.textView.text = titleStr
                holder.textView.visibleOrGone = titleStr.isEmpty()
                // The last row, if it is a footer, gets dp48 × 0.618; with dp48 at 144 px that is
                // 88.99, truncated to 88 px.
                if (position == items.size - 1) holder.itemView.minimumHeight =
                    (dp48 * FINAL_INDEX_RATIO).toInt()
            }

            is LabelInputViewHolder -> {
                holder.container.visibleOrGone = titleStr.isEmpty()
                holder.titleView.text = titleStr
                (holder.inputView.tag as? TextWatcher)?.let { holder.inputView.removeTextChangedListener(it) }
                // The previous watcher, kept in the view's tag, is removed first, so this setText
                // neither fires it nor lets a recycled row write into the item it showed before. A
                // value that is not a String shows as empty text.
                holder.inputView.setText(item.value as? String)
                val hint = item.hint
                // A null hint leaves the field's current hint as it is.
                if (hint != null) holder.inputView.setHint(hint)
                // The new watcher is stored in tag so the next bind can find and detach it; each
                // keystroke replaces item.value with the full current text, or an empty string for
                // null.
                holder.inputView.tag = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun afterTextChanged(s: Editable?) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        item.value = s?.toString().orEmpty()
                    }
                }.also { holder.inputView.addTextChangedListener(it) }
            }

            is RunAtRow -> {
                // The title's start margin depends on whether there is an icon; the cast throws
                // unless the title sits in a RelativeLayout.
                val params =
                    holder.titleView.layoutParams as RelativeLayout.LayoutParams
                val icon = item.icon
                if (icon != null) {
                    holder.iconView.visibleOrGone = false
                    // An Int icon is a drawable resource, tinted with the button colour only when
                    // item.tinted is set; any other object goes to Glide, which loads it
                    // asynchronously, and is drawn at ThemeColors.dimRatio alpha.
                    if (icon is Int) {
                        holder.iconView.loadImageResource(icon)
                        if (item.tinted) holder.iconView.setColorFilter(ThemeColors.buttonTextColor)
                    } else {
                        Glide.with(holder.iconView).load(icon).into(holder.iconView)
                        holder.iconView.alpha = ThemeColors.dimRatio
                    }
                    // With an icon the title's start margin is SIZE_8DP, otherwise Spacing.MARGIN.
                    params.marginStart = SIZE_8DP
                } else {
                    holder.iconView.visibleOrGone = true
                    params.marginStart = Spacing.MARGIN
                }
                holder.titleView.layoutParams = params
                holder.titleView.text = titleStr
                // Colour precedence: danger wins even on disabled rows, then enabled
                // ColorPickedCallback items get the accent colour, other enabled rows
                // disabledTextColor, and disabled rows menuColor.
                holder.titleView.applyTextColor(
                    when {
                        item.danger -> Color.RED
                        item.enabled && item is ColorPickedCallback -> ThemeColors.accentColor
                        item.enabled -> ThemeColors.disabledTextColor
                        else -> ThemeColors.menuColor
                    },
                )
                // The separator is shown only between two consecutive chainable rows
                val chainLast = item.connected && item.type in chainableTypes &&
                    items.getOrNull(position + 1)?.let { it.type in chainableTypes } == true
                // chainLast is true only when this item has connected set, its type is chainable
                // and a next item exists whose type is also chainable; for the last row getOrNull
                // gives null, so it is false.
                holder.switchContainer.visibleOrInvisible = chainLast
                (holder.switchContainer.layoutParams as FrameLayout.LayoutParams).apply {
                    // With an icon the start margin grows by SIZE_30DP + SIZE_8DP on top of
                    // Spacing.MARGIN. Writing the params back through layoutParams makes the view
                    // lay itself out again.
                    marginStart = if (item.icon != null)
                        SIZE_30DP + SIZE_8DP + Spacing.MARGIN
                    else
                        Spacing.MARGIN
                    holder.switchContainer.layoutParams = this
                }
                // The listener is cleared before isChecked is set, so restoring state on a
                // recycled row does not report through the listener of its earlier item; any value
                // other than true, including non-Boolean ones, shows unchecked.
                holder.switchView.setOnCheckedChangeListener(null)
                holder.switchView.isChecked = item.value == true
                holder.switchView.isEnabled = item.enabled
                holder.switchView.setOnCheckedChangeListener(CheckedChangeListener(item))
                // A row is clickable only when it is enabled and has an onClick or is an
                // IconLoadCallback; otherwise both listeners are cleared, so a recycled view keeps
                // none from its earlier item.
                if (item.enabled && (item.onClick != null || item is IconLoadCallback)) {
                    // The same two Ref holders go to both the touch listener and the click
                    // listener, so whatever the touch side stores in them can be read by the click
                    // handler.
                    val touchX = Ref.ObjectRef<Any?>()
                    val touchY = Ref.ObjectRef<Any?>()
                    val controller = TranslateController(touchX, touchY)
                    holder.rowView.setOnTouchListener(controller)
                    holder.rowView.setOnClickListener(
                        ItemClickListener(
                            item,
                            this,
                            touchX,
                            touchY,
                            titleStr,
                            holder,
                        )
                    )
                } else {
                    holder.rowView.setOnTouchListener(null)
                    holder.rowView.setOnClickListener(null)
                }
                // Every generic row gets the value's toString(), so Boolean switch values are set
                // here as true or false too.
                holder.valueView.text = item.value.toString()
            }

            is InputViewHolder -> {
                holder.titleView.text = titleStr
                (holder.inputView.tag as? TextWatcher)?.let { holder.inputView.removeTextChangedListener(it) }
                // Same watcher swap as the multi-line row: detach the old watcher from tag, set
                // the text, then attach and store a new one bound to this item.
                holder.inputView.setText(item.value as? String)
                val hint = item.hint
                if (hint != null) holder.inputView.setHint(hint)
                holder.inputView.tag = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun afterTextChanged(s: Editable?) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        item.value = s?.toString().orEmpty()
                    }
                }.also { holder.inputView.addTextChangedListener(it) }
            }
        }
    }

    /**
     * After the smart cast, Kotlin picks the RecyclerView overload, which subclasses can override
     * to add their own rows; any other parent goes straight to createRow.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (parent is RecyclerView) onCreateViewHolder(parent, viewType) else createRow(parent, viewType)

    /** The pages with rows of their own (saved logins, marked sites) add them here. */
    open fun onCreateViewHolder(parent: RecyclerView, viewType: Int): RecyclerView.ViewHolder = createRow(parent, viewType)

    /**
     * Maps a view type ordinal back to a row. Header, Footer, TextView and EditText have their own
     * layouts, and every other type (Switch, Action, BottomSheet, Label, Button) goes to
     * RunAtRow.create with the type passed on.
     */
    fun createRow(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ItemType.Header.ordinal -> {
            lateinit var labelView: TextView
            val frame = AnkoContext.create(parent.context, parent).ankoView({ _FrameLayout(it) }, 0) {
                layoutParams = FrameLayout.LayoutParams(-1, -2)
                // The floor of 0.2 × dp48 keeps some height on the frame even when its text is
                // empty or hidden.
                minimumHeight = (dp48 * 0.2f).toInt()
                labelView = textView {
                    visibleOrGone = true
                    setTextColor(ThemeColors.sectionTextColor)
                    textSize = 13f
                }.lparams(-1, -2) {
                    setMargins(Spacing.MARGIN, SIZE_8DP, Spacing.MARGIN, SIZE_8DP)
                    // Bottom gravity keeps the label at the frame's bottom edge when position 0
                    // raises the minimum height.
                    gravity = Gravity.BOTTOM
                }
            }
            HeaderViewHolder(frame, labelView)
        }

        ItemType.Footer.ordinal -> {
            lateinit var labelView: TextView
            val frame = AnkoContext.create(parent.context, parent).ankoView({ _FrameLayout(it) }, 0) {
                layoutParams = FrameLayout.LayoutParams(-1, -2)
                minimumHeight = (dp48 * 0.2f).toInt()
                labelView = textView {
                    setTextColor(ThemeColors.sectionTextColor)
                    textSize = 13f
                }.lparams(-1, -2) {
                    setMargins(Spacing.MARGIN, SIZE_8DP, Spacing.MARGIN, SIZE_8DP)
                }
            }
            FooterViewHolder(frame, labelView)
        }

        ItemType.TextView.ordinal -> {
            lateinit var labelContainer: _FrameLayout
            lateinit var labelView: TextView
            lateinit var inputView: EditText
            val layout = AnkoContext.create(parent.context, parent).ankoView({ _LinearLayout(it) }, 0) {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(-1, -2)
                setBackgroundColor(ThemeColors.bodyBackgroundColor)
                labelContainer = ankoView({ _FrameLayout(it) }, 0) {
                    // The label is dp48 minus the separator height tall, so the label and the
                    // separator drawn under it add up to dp48. Its end margin of dp48 keeps long
                    // titles short of the row end, where they ellipsize.
                    labelView = textView {
                        textSize = 15f
                        setTextColor(ThemeColors.disabledTextColor)
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(-2, dp48 - MiscUtils.separatorHeight()) {
                        marginStart = Spacing.MARGIN
                        marginEnd = dp48
                    }
                    // A hairline separator pinned to the frame bottom, inset by Spacing.MARGIN on
                    // both sides.
                    view {
                        setBackgroundColor(ThemeColors.separatorColor)
                    }.lparams(-1, MiscUtils.separatorHeight()) {
                        marginStart = Spacing.MARGIN
                        marginEnd = Spacing.MARGIN
                        gravity = Gravity.BOTTOM
                    }
                }.lparams(-1, -2)
                frameLayout {
                    inputView = editText {
                        setTextColor(ThemeColors.disabledTextColor)
                        setHintTextColor(ThemeColors.iconTintColor)
                        background = null
                        textSize = 15f
                        // At least 200dp tall, start-aligned and not set to a single line, so this
                        // field works as a multi-line text area, unlike the EditText row.
                        minHeight = context.dip(200)
                        gravity = Gravity.START
                    }.lparams(-1, -2) {
                        marginStart = Spacing.MARGIN
                        marginEnd = Spacing.MARGIN
                    }
                }.lparams(-1, -2)
            }
            // The label frame is passed separately so binding can set its visibility from the
            // title.
            LabelInputViewHolder(layout, labelContainer, labelView, inputView)
        }

        ItemType.EditText.ordinal -> InputViewHolder.create(parent)
        else -> RunAtRow.create(parent, viewType)
    }
}

/**
 * Share of dp48 used as the minimum height of the header at position 0.
 */
private const val INITIAL_INDEX_RATIO = 0.382f

/**
 * Share of dp48 used as the minimum height of the footer at the last position.
 */
private const val FINAL_INDEX_RATIO = 0.618f
