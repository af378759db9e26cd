package actions

import app.data.DownloadTask
import app.ui.ShortcutViewHolder
import io.realm.RealmObject

internal class RefreshDownloadButton(
    val entry: DownloadTask,
    val owner: DownloadsFragment,
    val holder: ShortcutViewHolder
) : Function1<Int, Unit> {

    override fun invoke(index: Int) {
        // Only entries passing RealmObject.isValid start deletion, anchored on the row's more button.
        if (RealmObject.isValid(entry)) {
            val source = holder.moreButton
            owner.deleteSelectedItems(source)
        }
    }

}
