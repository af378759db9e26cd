package app.history.ui

import androidx.fragment.app.Fragment

/** Base of the bookmarks and history pages: holds the screen that is told what the user picks. */
open class BaseDialogFragment : Fragment() {
    @JvmField
    var listener: BrowserCallbacks? = null
}
