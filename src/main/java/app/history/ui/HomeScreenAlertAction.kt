/*
 * Builds a new RecentSites, hands it with the given long reference and the entered string to
 * CreateFolderTransaction inside a Realm transaction, then refreshes the bookmark list.
 */
package app.history.ui

import alook.browser.AppUtils
import alook.browser.historyandbookmark.BookmarkListFragment
import app.data.RecentSites
import kotlin.jvm.internal.Ref

class HomeScreenAlertAction(private val fragment:BookmarkListFragment, private val valueRef:Ref.LongRef) : Function1<String, Unit> {
    override fun invoke(result: String) {
        // The new object is wrapped in an ObjectRef and that reference, not the object itself, is
        // what the transaction receives.
        val folder = Ref.ObjectRef<RecentSites>()
        folder.element = RecentSites()
        val realm = AppUtils.getDefaultRealm()
        // executeTransaction runs synchronously, so refreshList below runs after the transaction
        // body has finished.
        realm.executeTransaction(CreateFolderTransaction(folder, valueRef, result))
        fragment.refreshList()
    }
}
