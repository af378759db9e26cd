/*
 * Callbacks for the reader view. d clears the readability flag and the current URL; o reports a
 * failed load to the reader tab or otherwise runs the readability check; h only completes the
 * dialog.
 */
package reader

import app.bridge.TabCompletion

import com.torbelix.xwalk.refactor.f_2

class ReaderUiClient(view: f_2): com.torbelix.xwalk.refactor.e_2(view) {
    override fun d(view: f_2, url: String?) {
        ReaderService.readabilityChecked = false
        ReaderService.currentUrl = null
    }

    override fun o(view: f_2?, url: String?, status: com.torbelix.xwalk.refactor.e_2.c_2) {
        if (!ReaderService.readerModeEnabled) {
            return
        }

        if (status == com.torbelix.xwalk.refactor.e_2.c_2.FAILED) {
            ReaderService.readerTab?.get()?.setNextPageError("", false)
            return
        }

        // Called with false, false, unlike ReaderProgressClient's false, true, and it does not set
        // readabilityChecked.
        view?.h(null, "if(window.alookCheckTabReadability)" +
                "window.alookCheckTabReadability(false,false)")
    }

    override fun h(
        view: f_2,
        type: com.torbelix.xwalk.refactor.e_2.b_2,
        url: String,
        message: String,
        defaultValue: String,
        dialog: TabCompletion
    ) {
        dialog.complete()
    }
}
