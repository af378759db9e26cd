package alook.browser

import J.N
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torbelix.xwalk.refactor.f_2
import engine.NativeLibrary
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Ties a native blob read to an activity's lifecycle. The activity is held weakly so a pending
 * request does not keep it alive.
 */
abstract class BlobFileRequest(
    activity: BaseBrowserActivity
) : LifecycleEventObserver {
    
    val activityRef = WeakReference(activity)
    val handled = AtomicBoolean(false)
    
    var contentRef: WeakReference<f_2>? = null
    var requestId: Long = 0L
    var closed = false
    
    init {
        activity.lifecycle.addObserver(this)
    }
    
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dispose()
        }
    }
    
    /**
     * Cleanup on activity destroy: stops observing the lifecycle, clears the callback
     * and cancels the pending native blob read.
     */
    fun dispose() {
        // Repeated calls return here, so dispose is idempotent.
        if (closed) return
        
        handled.set(true)
        
        val content = contentRef?.get()
        // The id and content are captured before the fields are cleared below.
        val rid = requestId
        val wasActive = isAlive
        
        closed = true
        activityRef.get()?.lifecycle?.removeObserver(this)
        contentRef = null
        requestId = 0L
        clearCallback()
        
        // Cancellation happens only if a read was started (non-zero id) and its content object is
        // still reachable.
        if (rid != 0L && content != null) {
            f_2.e()
            val contents = content.a
            if (contents != null && !contents.f()) {
                NativeLibrary.ensureLoaded()
                N._V_JJ(0, contents.w, rid)
            }
        }
    }
    
    /** Clear subclass-specific callback reference. */
    abstract fun clearCallback()
    
    /** Check if this request is still alive (not disposed, activity not destroyed). */
    val isAlive: Boolean
        get() {
            if (closed) return false
            val activity = activityRef.get()
            // False once the request is closed, or once the activity is collected, finishing or
            // destroyed.
            return activity != null && !activity.isFinishing && !activity.isDestroyed
        }
}
