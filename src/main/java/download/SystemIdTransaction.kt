package download

import app.data.DownloadTask
import io.realm.Realm

/** Records the id the system's DownloadManager gave a task it downloads. */
class SystemIdTransaction(private val task: DownloadTask, private val downloadId: Long) : Realm.Transaction {
    override fun execute(realm: Realm) {
        task.systemDownloadId = downloadId
        realm.copyToRealmOrUpdate(task)
    }
}
