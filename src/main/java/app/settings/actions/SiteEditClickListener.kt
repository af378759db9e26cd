package app.settings.actions

import alook.browser.Dimens
import alook.browser.R
import android.app.Activity
import android.view.View
import app.data.SiteExceptions
import dialogs.inputDialog

/** The edit button of a site row: asks for the site and its title; SiteEditSubmitAction saves them. */
class SiteEditClickListener(
    private val item: SiteExceptions,
    private val adapter: SiteListAdapter
) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = adapter.fragment.activity as? Activity ?: return
        activity.inputDialog(
            listOf(item.siteHost, item.siteLabel ?: ""),
            Dimens.getStringRes(R.string.edit),
            listOf(R.string.input_hostname, R.string.title),
            false,
            SiteEditSubmitAction(item, adapter)
        )
    }
}
