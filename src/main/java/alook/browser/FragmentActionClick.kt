package alook.browser

import android.view.View
import androidx.fragment.app.Fragment
import app.settings.actions.SiteConfigListFragment

/** The settings bar's "+" on a page: kind 2 adds a site to the site settings list. */
class FragmentActionClick(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 2) (fragment as SiteConfigListFragment).showSiteConfigInput(null)
    }
}
