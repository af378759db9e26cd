package app.home

/** The home page's site navigation page: groups of sites, a chosen one handed to the listener. */
class SiteNavFragment : NavigatorFragmentBase() {
    @JvmField var groups = ArrayList<NavigatorGroup>()
    @JvmField var listener: UrlListener? = null

    companion object {
        /** The version of the site list the configuration last gave. */
        @JvmField var siteConfigVersion: String? = null
    }
}
