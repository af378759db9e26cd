/*
 * Forwards a Boolean to ScriptStore.updateNotification for a fixed script key and setting name.
 */
package app.userscript

class ScriptSettingSetter(
    private val scriptKey: String,
    private val settingName: String,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        ScriptStore.updateNotification(scriptKey, settingName, value)
    }
}
