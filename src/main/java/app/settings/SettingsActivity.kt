/*
 * Hosts a stack of settings pages under a navigation bar built by hand. onCreate builds a root
 * frame holding the bar (back button, centred title, Done text button and a "+" image button) and
 * a content frame below it, then adds the page from createRootFragment with no back-stack entry.
 * showFragment stacks further pages on that frame with back-stack entries, and both it and back
 * handling then set the title from the topmost SettingsFragment. Pages reach the bar buttons
 * through several accessor names and may store their page and an edit action in currentFragment
 * and pendingEditAction.
 */
package app.settings

import alook.browser.AppUtils
import alook.browser.BookmarkActivity
import android.util.helpers.ButtonStyler
import alook.browser.LayerSizer
import alook.browser.R
import alook.browser.SIZE_8DP
import alook.browser.applyClickBackground
import alook.browser.createAnimatedTransaction
import alook.browser.mainSizeOffset
import alook.browser.minButtonWidth
import alook.browser.runOnMainThread
import alook.browser.theme.ThemeColors
import alook.browser.visible
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.commit
import org.jetbrains.anko._FrameLayout
import app.ui.NavigationBarView
import android.util.helpers.ImageButtonFactory
import android.util.helpers.TextStyleApplier
import app.ui.helpers.TextViewStyler
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.math.min

/**
 * Subclasses supply only the root page; onCreate calls createRootFragment once, after the bar
 * exists.
 */
abstract class SettingsActivity : BookmarkActivity() {
    /**
     * These three views are assigned only in onCreate, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleTextView: TextView
    lateinit var rightActionButton: TextView
    lateinit var rightAddBtn: ImageButton

    abstract fun createRootFragment(): SettingsFragment

    /**
     * Final, so no subclass can drop the title refresh that follows the superclass's back
     * handling.
     */
    final override fun handleBackPressed() {
        super.handleBackPressed()
        // wait for the fragment change
        runOnMainThread {
            // Searches from the last-added fragment backwards, so the topmost SettingsFragment
            // wins; if none is left, the title is set to null.
            val fragment = supportFragmentManager.fragments.reversed()
                .firstOrNull { it is SettingsFragment } as? SettingsFragment
            titleTextView.text = fragment?.defaultTitle
        }
    }

    fun showFragment(fragment: SettingsFragment) {
        // Pages are added rather than swapped in, so earlier pages stay attached beneath the new
        // one.
        supportFragmentManager.createAnimatedTransaction(false).apply {
            add(R.id.settings_fragment_container, fragment, null)
            // The back-stack entry lets a later back press remove this page again.
            addToBackStack("")
        }.commit()
        // wait for the fragment change
        runOnMainThread {
            // Same lookup as in back handling: with the root page and one pushed page, the pushed
            // page's defaultTitle shows.
            val activeFragment = supportFragmentManager.fragments.reversed()
                .firstOrNull { it is SettingsFragment } as? SettingsFragment
            titleTextView.text = activeFragment?.defaultTitle
        }
    }

    /** Done closes the settings; a page that saves something sets its own click on the button. */
    open fun handleAcceptAction() = finish()

    /** The bar's Done text button and its "+" button, under the names the pages use. */
    fun navRightButton(): TextView = rightActionButton
    /**
     * Each alias returns one of the same two views, so visibility or click changes made through
     * one name show through all of them.
     */
    fun navExtraButton(): ImageButton = rightAddBtn
    fun actionButton(): TextView = rightActionButton
    fun rightBarButton(): TextView = rightActionButton
    /**
     * A plain function named getRightActionButton would clash on the JVM with the property getter,
     * so it gets another JVM name.
     */
    @JvmName("rightActionButtonView") fun getRightActionButton(): TextView = rightActionButton
    fun secondaryButton(): ImageButton = rightAddBtn
    fun getRightAddButton(): ImageButton = rightAddBtn
    /** A page's own button ("+": add, save) and the Done button it hides meanwhile. */
    fun getSaveButton(): ImageButton = rightAddBtn
    fun getCancelButton(): TextView = rightActionButton

    /** The page a bar button acts on, set by the page that shows it. */
    var currentFragment: SettingsFragment? = null

    /** What the Done button does while a page edits (the page sets it; null otherwise). */
    var pendingEditAction: (() -> Unit)? = null

    /** Keeps [fragment] as the page the bar buttons act on. */
    open fun attachFragment(fragment: SettingsFragment) {
        // Only stores the reference; putting the page on screen is done by showFragment.
        currentFragment = fragment
    }

    fun showSettingsFragment(fragment: SettingsFragment) = showFragment(fragment)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Root frame: the bar sits at its top and the content frame fills the rest.
        val fragmentContainer = _FrameLayout(AnkoInternals.wrapContextIfNeeded(this, 0))
        val navigationBarView = NavigationBarView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(fragmentContainer), 0),
            false,
            false
        )

        val backButton = ImageButtonFactory.create(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBarView), 0),
            null,
            R.drawable.ic_action_back
        )
        val backIcon = backButton.drawable
        // The icon size is capped at 40 dp; at density 2 that is 80 px, so min gives 80 for a 96
        // px icon and 48 for a 48 px icon.
        val backIconSize = backButton.context.dip(40)
        val backLayers = LayerDrawable(arrayOf(backIcon))
        LayerSizer.fitLayer(backIcon, backIconSize, backLayers, 0, min(backIcon.intrinsicWidth, backIconSize))
        backLayers.setLayerGravity(0, Gravity.CENTER)
        backButton.setImageDrawable(backLayers)
        // CENTER does not scale the image, so the size set on the layer is the size shown.
        backButton.scaleType = ImageView.ScaleType.CENTER
        backButton.imageTintList = ThemeColors.stateList(
            ThemeColors.highlightColor,
            ThemeColors.textColor,
            ThemeColors.disabledColor
        )
        backButton.minimumWidth = minButtonWidth
        backButton.applyClickBackground()
        backButton.setPadding(0, 0, 0, 0)
        // Going through onBackPressed gives the tap the same path as the system back key.
        backButton.setOnClickListener {
            onBackPressed()
        }
        AnkoInternals.addView(navigationBarView, backButton)
        // A square of bar height, at the bottom-start corner and 8 dp in from the edge.
        backButton.layoutParams = FrameLayout.LayoutParams(mainSizeOffset, mainSizeOffset).apply {
            marginStart = SIZE_8DP
            gravity = Gravity.BOTTOM
        }

        val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBarView), 0), null)
        titleView.text = ""
        TextStyleApplier.apply(titleView, ThemeColors.textColor, 17.0f, 1)
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.gravity = Gravity.CENTER
        AnkoInternals.addView(navigationBarView, titleView)
        // The 80 dp margins on both sides keep the full-width title clear of the back button and
        // the right-hand buttons; long titles end in an ellipsis.
        titleView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainSizeOffset).apply {
            gravity = Gravity.BOTTOM
            setMargins(
                navigationBarView.context.dip(80),
                0,
                navigationBarView.context.dip(80),
                0
            )
        }
        titleTextView = titleView

        // Only the text depends on this check; the button is styled and added either way.
        val doneText = AppUtils.getAppContext().getString(R.string.done)
        val doneButton = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBarView), 0), null)
        if (doneText != null) {
            doneButton.text = doneText
        }
        TextViewStyler.style(doneButton, 17, 15.0f, true)
        // The returned value becomes the start padding, while the end padding is a fixed 12 dp.
        val startPadding = ButtonStyler.styleTextButton(
            ThemeColors.highlightColor,
            ThemeColors.textColor,
            ThemeColors.disabledColor,
            doneButton,
            minButtonWidth,
            "context",
            12
        )
        doneButton.setPadding(startPadding, 0, doneButton.context.dip(12), 0)
        doneButton.applyClickBackground()
        // Calls the open handleAcceptAction, so a subclass can change what Done does.
        doneButton.setOnClickListener { this@SettingsActivity.handleAcceptAction() }
        AnkoInternals.addView(navigationBarView, doneButton)
        doneButton.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            marginEnd = SIZE_8DP
            gravity = Gravity.END
        }
        rightActionButton = doneButton

        val addButton = ImageButtonFactory.create(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(navigationBarView), 0),
            null,
            R.drawable.ic_action_add
        )
        val addIcon = addButton.drawable
        val addIconSize = addButton.context.dip(40)
        val addLayers = LayerDrawable(arrayOf(addIcon))
        LayerSizer.fitLayer(addIcon, addIconSize, addLayers, 0, min(addIcon.intrinsicWidth, addIconSize))
        addLayers.setLayerGravity(0, Gravity.CENTER)
        addButton.setImageDrawable(addLayers)
        addButton.scaleType = ImageView.ScaleType.CENTER
        addButton.imageTintList = ThemeColors.stateList(
            ThemeColors.highlightColor,
            ThemeColors.textColor,
            ThemeColors.disabledColor
        )
        addButton.minimumWidth = minButtonWidth
        addButton.applyClickBackground()
        addButton.setPadding(0, 0, 0, 0)
        // Made visible at creation with no click listener; it uses the same end gravity and 8 dp
        // margin as Done.
        addButton.visible(true)
        AnkoInternals.addView(navigationBarView, addButton)
        addButton.layoutParams = FrameLayout.LayoutParams(mainSizeOffset, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.END
            marginEnd = SIZE_8DP
        }
        rightAddBtn = addButton

        AnkoInternals.addView(fragmentContainer, navigationBarView)
        navigationBarView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainSizeOffset)

        val contentContainer = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(fragmentContainer), 0))
        // showFragment targets the same id, so every page lands in this frame.
        contentContainer.id = R.id.settings_fragment_container
        AnkoInternals.addView(fragmentContainer, contentContainer)
        contentContainer.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            // A top margin equal to the bar height starts the pages below the bar.
            topMargin = mainSizeOffset
        }

        AnkoInternals.addView(this, fragmentContainer)

        val rootFragment = createRootFragment()
        // The first title comes straight from the root page instead of through the deferred
        // lookup.
        titleTextView.text = rootFragment.defaultTitle
        // With no back-stack entry, the root page is never popped by the back stack.
        supportFragmentManager.commit {
            add(R.id.settings_fragment_container, rootFragment, null)
        }
    }

    companion object {
        const val VIEW_FLAGS = 0
    }
}
