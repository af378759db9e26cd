package alook.browser

import com.kaopiz.kprogresshud.f_2

class DismissProgressAction(private val progress: f_2?) : () -> Unit {
    override operator fun invoke() {
        dismissProgress()
    }

    /**
     * Does nothing when no progress object was given.
     */
    fun dismissProgress() {
        progress?.k()
    }
}
