/*
 * Sends shared or selected text to BrowserActivity under the "translate" extra instead, with null
 * sent as an empty string, then closes.
 */
package alook.browser

import org.jetbrains.anko.intentFor

class TranslateIntentReceiverActivity : IntentReceiverActivity() {
    override fun openText(text: String?) {
        startActivity(
            intentFor<BrowserActivity>("translate" to (text ?: ""))
        )
        finish()
    }
}
