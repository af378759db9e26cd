/*
 * Settings screen that lists user scripts through a SettingsAdapter with two extra row types, both
 * built in code. Type 101 is a script row with an icon, a name, a URL and an enable switch. Type
 * 100 is a title/value text row with a bottom divider. In normal mode, rows other than script rows
 * are drawn as rounded cards grouped between headers and footers, while compact mode only enlarges
 * the label input row. Side padding is computed by updatePadding, and one layout-change listener
 * is added in onCreateView and removed in onDestroyView.
 */
package app.userscript

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import app.settings.FooterViewHolder
import app.settings.HeaderViewHolder
import app.settings.ItemType
import app.settings.LabelInputViewHolder
import app.settings.LabelItem
import app.settings.RunAtRow
import app.settings.SettingsAdapter
import app.settings.SettingsFragment
import android.widget.Switch as SwitchView
import app.settings.CheckedChangeListener as ScriptEnabledListener
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlin.math.max

class UserScriptFragment : SettingsFragment() {

  /**
   * Builds the adapter over the fragment's items, overriding view types, binding and view
   * creation.
   */
  override fun createAdapter(): SettingsAdapter {
    return object : SettingsAdapter(this, items) {

      // 101: user script row with switch, 100: title/value text row
      override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ScriptToggleItem -> 101
        is LabelItem -> 100
        else -> super.getItemViewType(position)
      }

      /**
       * Binds the custom holders first, then hands other holders to the base class, and then
       * applies either compact sizing or card styling on top.
       */
      override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is UserScriptViewHolder) {
          item as ScriptToggleItem
          holder.apply {
            nameView.setText(item.name)
            urlView.text = item.key
            // Clears any pending Glide load on the view before setting the placeholder, so a
            // recycled row cannot later receive the previous script's icon.
            Glide.with(this@UserScriptFragment).clear(iconView)
            iconView.setImageResource(R.drawable.ic_user_scripts)
            // summary is used as the icon source; when it is null the default user-script drawable
            // stays.
            item.summary?.let {
              Glide.with(this@UserScriptFragment).load(it).fitCenter().into(iconView)
            }
            enableSwitch.apply {
              // The old listener is removed before isChecked is set, so restoring state on a
              // recycled row does not fire the previous item's listener.
              setOnCheckedChangeListener(null)
              // A null or non-true value shows the switch as off.
              isChecked = item.value == true
              contentDescription = this@UserScriptFragment.getString(R.string.userscript_enabled)
              setOnCheckedChangeListener(ScriptEnabledListener(item))
            }
          }
        } else if (holder is TextItemViewHolder) {
          val title = item.title
          // title may be a string resource id (Int); any other value is shown with toString().
          val titleText = if (title is Int) getString(title) else title.toString()
          holder.titleView.text = titleText
          holder.detailView.text = item.value.toString()
          // The divider is hidden only when the next row is a LabelItem; on the last row getOrNull
          // gives null, so the divider stays visible.
          val nextItem = items.getOrNull(position + 1)
          ViewUtils.setVisible(holder.divider, nextItem !is LabelItem)
        } else {
          super.onBindViewHolder(holder, position)
        }
        // Compact mode skips all card styling; only a label input row is forced visible and given
        // a monospace, tall editor.
        if (compact) {
          if (holder is LabelInputViewHolder) {
            ViewUtils.setVisible(holder.container, true)
            holder.inputView.apply {
              typeface = Typeface.MONOSPACE
              textSize = 13f
              // For example, if dpToPx(300) is 600, dpToPx(100) is 200 and the list is 1000 px
              // tall, the minimum height is max(600, 800) = 800.
              minHeight = max(Dimens.dpToPx(300), recyclerView.height - Dimens.dpToPx(100))
            }
          }
          return
        }
        // Script rows keep their own plain layout with no card background.
        if (holder is UserScriptViewHolder) {
          return
        }
        val alwaysBigCorners = setOf(ItemType.Header, ItemType.Footer)
        if (alwaysBigCorners.contains(item.type)) {
          // Any Header item must be bound to a HeaderViewHolder; anything else here is cast to
          // FooterViewHolder and throws if it is not one.
          val view = if (holder is HeaderViewHolder)
            holder.textView
          else
            (holder as FooterViewHolder).textView
          (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = 0
            marginEnd = 0
          }
          return
        }
        // Round the top of the first row and the bottom of the last row of each group
        val cornerRadius = Dimens.dpToPx(11).toFloat()
        // A row gets rounded top corners when it is first or directly follows a header or footer.
        // For example, in Header, A, B, Footer, A is rounded only on top and B only at the bottom.
        val topCorner = if (
          position == 0 || items[position - 1].type in alwaysBigCorners
        ) cornerRadius else 0f
        val bottomCorner = if (
          position == items.lastIndex || items[position + 1].type in alwaysBigCorners
        ) cornerRadius else 0f
        val background = GradientDrawable().apply {
          setColor(ThemeColors.bodyBackgroundColor)
          // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
          // bottom-left corners.
          cornerRadii = floatArrayOf(
            topCorner, topCorner, topCorner, topCorner,
            bottomCorner, bottomCorner, bottomCorner, bottomCorner
          )
        }
        holder.itemView.background = background
        // Clips the row's children to the rounded background outline.
        holder.itemView.clipToOutline = true
        if (holder is RunAtRow && item.title == R.string.delete) {
          holder.labelView.setTextColor(Color.RED)
        }
      }

      /**
       * Creates both custom row types in code; every other type falls through to the base adapter.
       */
      override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 101) {
          val row = LinearLayout(parent.context)
          row.orientation = LinearLayout.HORIZONTAL
          row.gravity = Gravity.CENTER_VERTICAL
          row.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
          row.setPadding(0, row.context.dip(4), 0, row.context.dip(4))
          val iconView = ImageView(parent.context)
          row.addView(iconView, LinearLayout.LayoutParams(
            Dimens.dpToPx(42),
            Dimens.dpToPx(42)
          ).apply {
            marginEnd = Dimens.dpToPx(11)
          })

          val textLayout = LinearLayout(parent.context)
          textLayout.orientation = LinearLayout.VERTICAL
          val primaryText = TextView(parent.context)
          primaryText.textSize = 18f
          primaryText.setTextColor(ThemeColors.disabledTextColor)
          val secondaryText = TextView(parent.context)
          secondaryText.textSize = 12f
          secondaryText.setTextColor(ThemeColors.dividerColor)
          textLayout.addView(primaryText)
          textLayout.addView(secondaryText)
          // Zero width with weight 1 lets the text column take the remaining space, which pushes
          // the switch to the end.
          row.addView(textLayout, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))

          val enableSwitch = SwitchView(parent.context)
          row.addView(enableSwitch)
          // The larger primary text becomes nameView and the secondary text becomes urlView.
          return UserScriptViewHolder(row, iconView, primaryText, secondaryText, enableSwitch)
        }
        if (viewType == 100) {
          val layout = LinearLayout(parent.context)
          layout.orientation = LinearLayout.VERTICAL
          layout.setPadding(
            layout.context.dip(14),
            layout.context.dip(11),
            layout.context.dip(14),
            layout.context.dip(11)
          )
          val labelView = TextView(parent.context)
          labelView.textSize = 12f
          labelView.setTextColor(ThemeColors.dividerColor)
          val detailView = TextView(parent.context)
          detailView.textSize = 14f
          detailView.setTextColor(ThemeColors.disabledTextColor)
          layout.addView(labelView)
          layout.addView(detailView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = parent.context.dip(5)
          })
          // A FrameLayout wrapper lets the divider overlay the bottom of the text block.
          val parentLayout = FrameLayout(parent.context)
          parentLayout.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
          parentLayout.addView(layout)
          val divider = View(parent.context)
          divider.setBackgroundColor(ThemeColors.chipColor)
          // The divider is pinned to the bottom, inset 14 dp on each side, and its pixel height
          // comes from MiscUtils.getColumnCount().
          parentLayout.addView(
            divider,
            FrameLayout.LayoutParams(MATCH_PARENT, MiscUtils.getColumnCount(), Gravity.BOTTOM)
              .apply {
                marginStart = Dimens.dpToPx(14)
                marginEnd = Dimens.dpToPx(14)
              })
          return TextItemViewHolder(parentLayout, labelView, detailView, divider)
        }
        return super.onCreateViewHolder(parent, viewType)
      }
    }
  }

  class UserScriptViewHolder(
    itemView: LinearLayout,
    val iconView: ImageView,
    val nameView: TextView,
    val urlView: TextView,
    val enableSwitch: SwitchView
  ) : RecyclerView.ViewHolder(itemView)

  class TextItemViewHolder(
    itemView: FrameLayout,
    val titleView: TextView,
    val detailView: TextView,
    val divider: View
  ) : RecyclerView.ViewHolder(itemView)

  /**
   * This is read only at bind time and in updatePadding, so changing it affects rows bound
   * afterwards and the padding only on the next updatePadding call.
   */
  var compact = false

  /**
   * Compact mode uses zero padding. Dark mode centres content in a 570 dp column with at least 20
   * dp per side: if the screen is 1400 px and dpToPx(570) is 1140, the padding is max(40, 130) =
   * 130.
   */
  fun updatePadding(screenWidth: Int) {
    val sidePadding = if (compact) {
      0
    } else if (AppUtils.darkMode) {
      max(Dimens.dpToPx(20), (screenWidth - Dimens.dpToPx(570)) / 2)
    } else {
      Dimens.dpToPx(20)
    }
    // Only the left padding is compared before re-padding, which avoids redundant setPadding calls
    // on repeated layouts.
    if (recyclerView.paddingLeft != sidePadding) {
      recyclerView.setPadding(sidePadding, 0, sidePadding, Dimens.SIZE_8DP)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = super.onCreateView(inflater, container, savedInstanceState)
    // Falls back to the screen width when there is no container.
    updatePadding(container?.width ?: Dimens.getScreenWidth())
    view?.addOnLayoutChangeListener(layoutChangeListener)
    // Lets rows scroll through the padded area instead of being clipped at it.
    recyclerView.clipToPadding = false
    return view
  }

  override fun onDestroyView() {
    // The same listener instance added in onCreateView is removed before the view is torn down.
    view?.removeOnLayoutChangeListener(layoutChangeListener)
    super.onDestroyView()
  }

  /**
   * A single stored instance, so the object removed in onDestroyView is the one that was added.
   */
  val layoutChangeListener = LayoutChangeListener(this)

  companion object {
    const val DEFAULT_INDEX = 0
  }
}
