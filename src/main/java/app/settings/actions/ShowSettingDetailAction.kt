/*
 * Casts the argument to Number, then hands the saved login's detailText to ViewUtils.copyHint for
 * the activity.
 */
package app.settings.actions

import alook.browser.ViewUtils
import androidx.fragment.app.FragmentActivity
import app.data.SavedLogin

class ShowSettingDetailAction(
    private val fragmentActivity: FragmentActivity,
    private val viewModel: SavedLogin
) : Function1<Any, Unit> {
    override fun invoke(index: Any) {
        // A non-Number argument throws ClassCastException here, before anything is handed over.
        index as Number
        ViewUtils.copyHint(fragmentActivity, viewModel.detailText())
    }
}
