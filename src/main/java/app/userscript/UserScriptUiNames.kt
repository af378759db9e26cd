package app.userscript

// The install and menu classes of this package under the other names their callers use.

typealias UserScriptInstallController = UserscriptInstallController
typealias UserScriptDialog = BottomSheetDialog
typealias ScopeProgressCallback = ScriptValidationCallback
typealias Cancellable = UserscriptInstallController

/** Keeps what an install hands back (the script's uuid) for the completion callback. */
class PagerIndicatorView(private val message: kotlin.jvm.internal.Ref.ObjectRef<String>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        message.element = value?.toString() ?: ""
    }
}

/** Leaves the source sheet for the install preview again. */
class ScriptSourceAction(
    private val controller: UserscriptInstallController,
    private val content: UserScriptContentPackage,
    private val page: app.data.PageGroup?
) : () -> Unit {
    override fun invoke() {
        controller.dialog = null
        controller.showInstallPreview(content, page)
    }
}

/** The file name an address ends in, else the address itself. */
fun fileNameFromUrl(url: String): String =
    android.net.Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() && !url.startsWith("data:") } ?: url

fun BottomSheetDialog.header(name: String, subtitle: String, iconUrl: String?) = addScriptHeader(name, subtitle, iconUrl)

fun BottomSheetDialog.createTextView(value: String, size: Float) = createTextView(value, size, false)

/** What a configuration change of the sheet runs. */
var BottomSheetDialog.onConfigurationChanged: (() -> Unit)?
    get() = onConfigChange
    set(value) { onConfigChange = value }

/** The script messaging bridge under the name the notification and download helpers use. */
typealias ScriptStore = UserScriptBridge

/** The script details page and its enable row, under the names the scripts list uses. */
typealias SubPageFragment = UserScriptFragment
typealias ScriptFragment = UserScriptFragment
typealias StateItem = ScriptToggleItem
typealias ScriptInfoDialog = BottomSheetDialog
typealias ScriptUpdate = ScriptDocument
typealias SaveSourceTask = ScriptVersionCheckTask
typealias WriteFileTask = SaveFileTask

fun BottomSheetDialog.setMessage(name: String, subtitle: String, iconUrl: String?) = addScriptHeader(name, subtitle, iconUrl)
fun BottomSheetDialog.addSection(title: Int, items: List<Pair<Int, String>>, description: String?) = addSectionWithItems(title, items, description)

/** Sets the auto-update flag of the script [uuid]; runs inside a Realm write transaction. */
class AutoUpdateSetter(private val uuid: String, private val autoUpdate: Boolean) : (io.realm.Realm) -> Unit {
    override fun invoke(realm: io.realm.Realm) {
        val group = realm.where(app.data.PageGroup::class.java).equalTo("uuid", uuid).findFirst() ?: error("脚本已删除")
        group.autoUpdate = autoUpdate
    }
}
