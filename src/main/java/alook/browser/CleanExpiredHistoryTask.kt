/*
 * Repeatedly finds Site rows whose bookmark is 0 and whose latestVisit is more than 180 days old.
 * Each pass hands a slice of up to ten days to a Realm transaction and adds the slice size to
 * removedCount. Progress and the final count are posted to the UI thread. The default Realm is
 * closed on both the normal path and the exception path.
 */
package alook.browser

import app.data.Site
import io.realm.Realm
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext

class CleanExpiredHistoryTask(val activity: BrowserActivity) : (AnkoAsyncContext<*>) -> Unit {

    override fun invoke(scope: AnkoAsyncContext<*>) {
        var realm: Realm? = null
        try {
            val totalCount = Ref.IntRef()
            // -1 means unset, so only the first pass that finds expired rows stores the starting
            // total.
            totalCount.element = -1

            val removedCount = Ref.IntRef()

            realm = Realm.getDefaultInstance()

            while (true) {
                // cutoff: 180 days ago
                val query = realm.where(Site::class.java)
                query.equalTo("bookmark", 0)
                // 180 * 24 * 3600 is an Int, 15,552,000; the 1000L factor widens it to a Long of
                // 15,552,000,000 ms.
                query.lessThan("latestVisit", System.currentTimeMillis() - 180 * 24 * 3600 * 1000L)
                val result = query.findAll()
                val size = result.size

                if (size > 0 && !activity.pendingFullscreen) {
                    // The ascending sort puts the earliest latestVisit first.
                    val last = result.sort("latestVisit").firstOrNull()
                    if (last != null) {
                        val value: Long = last.lastVisit

                        if (totalCount.element < 0) totalCount.element = size

                        if (totalCount.element > 5000 && !AppContext.getDefaultPrefs().getBoolean("onceFinishRemoveExpiredHistory", false)) {
                            activity.runOnUiThread(ProgressUpdateTask(activity, removedCount, totalCount))
                        }

                        val batchQuery = realm.where(Site::class.java)
                        batchQuery.equalTo("bookmark", 0)
                        // The slice ends ten days after value, capped at the cutoff. For example,
                        // value 300 days ago gives an end 290 days ago, while value 185 days ago
                        // gives the 180-day cutoff.
                        batchQuery.lessThan("latestVisit", minOf(value + 10 * 24 * 3600 * 1000L, System.currentTimeMillis() - 180 * 24 * 3600 * 1000L))
                        val batch = batchQuery.findAll()

                        val batchSize = batch.size

                        realm.executeTransaction(RealmTransactionCallback(batch))
                        removedCount.element += batchSize
                        continue
                    }
                } else {
                    if (size <= 0) {
                        AppContext.putBoolean2("onceFinishRemoveExpiredHistory", true)
                    }

                    // Reports the remaining count: 0 after a full run, or a positive number when
                    // pendingFullscreen ended the loop early.
                    activity.runOnUiThread(CleanupResultRunnable(size, 0, activity))
                }
                realm.close()
                break
            }
        } catch (e: Exception) {
            if (realm != null) realm.close()
            activity.runOnUiThread(OwnerRunnable(activity, 0))
        }
    }
}
