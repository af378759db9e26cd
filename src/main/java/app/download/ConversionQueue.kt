/*
 * Keeps an ordered, persisted list of HLS-to-MP4 conversion jobs and runs them one at a time
 * through a bound conversion service. addTask and restoreQueue fill the list and call processNext,
 * which takes the head job, binds the service and hands the binder to ConversionRunnable on a
 * single-thread executor. Disconnection, binding death, a null binding and a failed bind all end
 * in finishTask. finishTask unbinds, records the outcome, removes the job, saves the list and
 * posts the next processNext to the main thread.
 */
package app.download

import actions.DownloadsChangedEvent
import aidl.IM3U8AidlInterface
import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.M3U8ToMp4Service
import alook.browser.R
import alook.browser.ViewUtils
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import app.data.DownloadTask
import downloads.downloadDir
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ConversionQueue {
    @JvmField
    val queue = ArrayList<Task>()
    val mainHandler = Handler(Looper.getMainLooper())
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Blocks processNext from starting a second job; only finishTask clears it.
     */
    var converting = false
    /**
     * Makes restoreQueue run once per process.
     */
    var restored = false

    @JvmStatic
    fun hasTask(id: Long): Boolean {
        return queue.any { it.id == id }
    }

    /**
     * Example: if Movie.mp4 exists, it tries Movie(1).mp4, then Movie(2).mp4 if a queued job holds
     * that. The suffixed names always end in .mp4.
     */
    fun availableOutput(desired: File): File {
        val reserved = queue.mapTo(HashSet()) { it.output }
        var output = desired
        var index = 1
        // Append "(n)" until the name is neither on disk nor reserved by a queued task
        while (output.exists() || reserved.contains(output.absolutePath)) {
            output = File(desired.parentFile, "${desired.nameWithoutExtension}($index).mp4")
            index++
        }
        return output
    }

    /** Queues a finished HLS download for its conversion into an MP4 in the download folder. */
    fun addTask(task: DownloadTask) {
        // Only the last extension is dropped, so clip.m3u8 becomes clip.mp4 and a name without a
        // dot keeps its whole text.
        val output = availableOutput(File(downloadDir, task.fileName.substringBeforeLast('.') + ".mp4"))
        // The input is the index.m3u8 playlist inside the task's cache directory.
        queue.add(Task(task.id, File(task.cacheFile, "index.m3u8").absolutePath, output.absolutePath))
        saveQueue()
        processNext()
    }

    fun restoreQueue() {
        if (restored) return
        restored = true
        val context = AppUtils.getAppContext()
        val json = context.getSharedPreferences("m3u8_conversion_queue", Context.MODE_PRIVATE)
            .getString("tasks", null)
        if (json != null) {
            try {
                val array = JSONArray(json)
                for (index in 0 until array.length()) {
                    val item = array.getJSONObject(index)
                    // A malformed entry is logged, and the entries read before it stay queued.
                    queue.add(Task(item.getLong("id"), item.getString("input"), item.getString("output")))
                }
            } catch (e: JSONException) {
                Log.e("AlookM3U8", "Cannot restore conversion queue", e)
            }
        }
        processNext()
    }

    fun processNext() {
        if (converting || queue.isEmpty()) return

        // Ref holders let the connection callbacks and the runnable share the current job, and let
        // this method replace it.
        val current = Ref.ObjectRef<Task>().also { it.element = queue.first() }
        val realm = AppUtils.getDefaultRealm()
        val task = realm.where(DownloadTask::class.java).equalTo("id", current.element.id).findFirst()
        // The download record is gone, so the job is dropped and the next one is tried through a
        // posted call instead of recursion.
        if (task == null) {
            queue.removeAt(0)
            saveQueue()
            mainHandler.post { processNext() }
            return
        }

        val safeOutput = File(current.element.output)
        // If a file appeared at the output since queuing, a fresh name replaces the head entry, so
        // finishTask later removes the updated Task.
        if (safeOutput.exists()) {
            current.element = Task(current.element.id, current.element.input, availableOutput(File(current.element.output)).absolutePath)
            queue[0] = current.element
            saveQueue()
        }

        // This is set before binding so that any call to processNext made meanwhile returns early.
        converting = true
        // finished makes finishTask run once even if several callbacks fire, and serviceBound
        // records whether unbinding is still owed.
        val finished = Ref.BooleanRef()
        val serviceBound = Ref.BooleanRef()
        val connection = Ref.ObjectRef<ServiceConnection>()
        connection.element = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder?) {
                // A binder from the same process is used directly, any other is wrapped in a
                // proxy, and a null binder reaches the runnable as null.
                val binder = service?.let {
                    it.queryLocalInterface("alook.browser.aidl.IM3U8AidlInterface") as? IM3U8AidlInterface
                        ?: IM3U8AidlInterface.Stub.Proxy(it)
                }
                executor.execute(ConversionRunnable(binder, current, finished, serviceBound, connection))
            }

            override fun onServiceDisconnected(name: ComponentName) {
                finishTask(finished, serviceBound, connection, current, false)
            }

            override fun onBindingDied(name: ComponentName) {
                finishTask(finished, serviceBound, connection, current, false)
            }

            override fun onNullBinding(name: ComponentName) {
                finishTask(finished, serviceBound, connection, current, false)
            }
        }
        val intent = Intent(AppUtils.getAppContext(), M3U8ToMp4Service::class.java)
        serviceBound.element = AppUtils.getAppContext().bindService(intent, connection.element!!, Context.BIND_AUTO_CREATE)
        // When bindService returns false no callback will arrive, so the job fails here.
        if (!serviceBound.element) {
            finishTask(finished, serviceBound, connection, current, false)
        }
    }

    fun finishTask(
        finished: Ref.BooleanRef,
        serviceBound: Ref.BooleanRef,
        connection: Ref.ObjectRef<ServiceConnection>,
        current: Ref.ObjectRef<Task>,
        success: Boolean
    ) {
        if (finished.element) return
        finished.element = true
        if (serviceBound.element) {
            AppUtils.getAppContext().unbindService(connection.element!!)
            serviceBound.element = false
        }

        val finishedTask = current.element
        val realm = AppUtils.getDefaultRealm()
        val task = realm.where(DownloadTask::class.java).equalTo("id", finishedTask.id).findFirst()
        // On success the record is updated from the MP4 and the HLS cache directory is deleted. On
        // failure an error appears on the current activity, if there is one.
        if (success && task != null) {
            ViewUtils.updateRealmWithFile(task, File(finishedTask.output))
            try {
                if (!task.getCacheFile().deleteRecursively()) {
                    Log.w("AlookM3U8", "Cannot remove converted HLS source")
                }
            } catch (e: IOException) {
                Log.w("AlookM3U8", "Cannot remove converted HLS source", e)
            }
        } else if (!success) {
            BaseBrowserActivity.currentInstance?.let { ViewUtils.showErrorResId(it, R.string.m3u8_covert_error) }
        }

        // Removal uses data-class equality, so id, input and output must all match.
        queue.remove(finishedTask)
        saveQueue()
        converting = false
        AppUtils.getAppEventBus().post(DownloadsChangedEvent())
        mainHandler.post { processNext() }
    }

    /**
     * Rewrites the whole list as a JSON array of objects holding id, input and output, and commit
     * writes it synchronously.
     */
    fun saveQueue() {
        val array = JSONArray()
        for (task in queue) {
            array.put(JSONObject()
                .put("id", task.id)
                .put("input", task.input)
                .put("output", task.output))
        }
        AppUtils.getAppContext()
            .getSharedPreferences("m3u8_conversion_queue", Context.MODE_PRIVATE)
            .edit()
            .putString("tasks", array.toString())
            .commit()
    }

    data class Task(val id: Long, val input: String, val output: String)
}
