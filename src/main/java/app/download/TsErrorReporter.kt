/*
 * Callback that reports a TS download failure to the owner's listener for the owner's model,
 * ignoring the Context it receives.
 */
package app.download

import alook.browser.Dimens
import alook.browser.R
import android.content.Context
import kotlin.jvm.internal.Lambda

class TsErrorReporter(
    val owner: HlsCacheDownloader
) : Lambda<Unit>(1), Function1<Context, Unit> {
    override fun invoke(context: Context) {
        owner.listener.onError(owner.model, Dimens.getStringRes(R.string.parsing_failed) + "(TS download error)")
    }
}
