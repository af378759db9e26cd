/*
 * Runs one of four translation actions on a PageTranslator. The flags are checked in the order
 * clearAll, stop, resume, and translation is enabled when none is set. clearAll resubmits busy
 * frame requests and moves on to the next frame, stop halts every begun frame and empties the
 * translation cache, and resume unpins and stops the translator. Only clearAll, resume and a
 * successful enable dismiss the popup; stop and the JavaScript error leave it open.
 */
package app.translate

import alook.browser.R
import alook.browser.ViewUtils
import kotlin.jvm.functions.Function0

class TranslationStateAction(
    private val clearAll: Boolean,
    private val translator: PageTranslator,
    private val state: TranslationPopup,
    private val stop: Boolean,
    private val resume: Boolean,
) : Function0<Unit> {
    override fun invoke() {
        when {
            clearAll -> {
                // Each busy request is marked not busy before it goes back to processRequest, and
                // the next frame is activated only after all of them are resubmitted.
                translator.frames.values.mapNotNull { it.request }
                    .filter { it.busy }
                    .forEach { request ->
                        request.busy = false
                        translator.processRequest(request)
                    }
                translator.activateNextFrame()
                translator.refreshUi()
                state.dismissAll()
            }
            stop -> {
                translator.detachFrames()
                // After detachFrames, only frames that have begun get a "stop" message tagged with
                // the current sessionId.
                translator.frames.values
                    .filter { it.begun }
                    .forEach { frame ->
                        translator.dispatchToFrame(frame, "stop", translator.sessionId)
                    }
                translator.stopped = true
                // cacheSize is reset together with the cache, so the counter agrees with the
                // now-empty map.
                translator.translationCache.clear()
                translator.cacheSize = 0
                translator.refreshUi()
            }
            resume -> {
                translator.pinned = false
                translator.stop()
                translator.refreshUi()
                state.dismissAll()
            }
            else -> {
                // When canTranslate is false, nothing is enabled; an error about JavaScript is
                // shown instead.
                if (translator.canTranslate()) {
                    translator.enableTranslation(enabled = true)
                    state.dismissAll()
                } else {
                    ViewUtils.showErrorResId(state.activity, R.string.page_translation_requires_javascript)
                }
            }
        }
    }
}
