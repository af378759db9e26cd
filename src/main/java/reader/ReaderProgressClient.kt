/*
 * With reader mode on, calls the page's alookCheckTabReadability once load progress passes 70
 * percent.
 */
package reader

import app.bridge.ContentsClientDefaults

import com.torbelix.xwalk.refactor.f_2

class ReaderProgressClient: ContentsClientDefaults() {
    override fun onPageProgress(xwalkview: f_2, progressInPercent: Int) {
        if (!ReaderService.readerModeEnabled) {
            return
        }

        // The flag limits this to one call until ReaderUiClient clears it: 71 triggers the call,
        // and a later 95 does not.
        if (progressInPercent <= 70 || ReaderService.readabilityChecked) {
            return
        }

        ReaderService.webView?.h(null, "if(window.alookCheckTabReadability)" +
                "window.alookCheckTabReadability(false,true)")
        ReaderService.readabilityChecked = true
    }
}
