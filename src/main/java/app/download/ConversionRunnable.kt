package app.download

import aidl.IM3U8AidlInterface
import android.content.ServiceConnection
import android.util.Log
import kotlin.jvm.internal.Ref

/**
 * Runs one queued conversion on ConversionQueue's thread through the service's binder, then ends
 * the task on the main thread; a missing binder or a failing call ends it as failed.
 */
class ConversionRunnable(
    private val binder: IM3U8AidlInterface?,
    private val current: Ref.ObjectRef<ConversionQueue.Task>,
    private val finished: Ref.BooleanRef,
    private val serviceBound: Ref.BooleanRef,
    private val connection: Ref.ObjectRef<ServiceConnection>
) : Runnable {
    override fun run() {
        val code = try {
            binder?.convert(current.element.input, current.element.output) ?: 1
        } catch (e: Exception) {
            Log.e("AlookM3U8", "Conversion failed: ${current.element.input}", e)
            1
        }
        ConversionQueue.mainHandler.post {
            ConversionQueue.finishTask(finished, serviceBound, connection, current, code == 0)
        }
    }
}
