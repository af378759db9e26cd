/*
 * Callback that asks the given SiteConfigListFragment to reload its data.
 */
package app.settings.actions

class ReloadAction(private val host: SiteConfigListFragment) : Function0<Unit> {
    override fun invoke() {
        host.reloadData()
    }
}
