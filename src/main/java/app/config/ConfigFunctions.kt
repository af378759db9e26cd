package app.config

/** The configuration's steps under the names its callbacks use. */
fun applyConfig(data: String) = ConfigLoader.applyConfig(data)

fun fetchBrowserConfig(configId: Int, ignoreError: Boolean) = ConfigLoader.fetchBrowserConfig(configId, ignoreError)

/** Takes BrowserConfig.txt: ConfigVersionCallback is that callback. */
typealias BrowserConfigCallback = ConfigVersionCallback

typealias NoOpDialogListener2 = NoOpDialogListener

/** Posted on the app's event bus each time a downloaded configuration has been applied, with its values. */
class HomeScreenAlertAction(val config: Map<String, String>)

/** The colour scheme the configuration offers (ColorSchemeCustom, AdditionalCustomColors). */
object ColorPicker {
    var customScheme: String? = null
    var additionalColors: String? = null

    fun setCustomColor(scheme: String?, additional: String?) {
        customScheme = scheme
        additionalColors = additional
    }
}
