package app.userscript

import android.content.Context
import android.util.Base64
import org.json.JSONObject

// Classes of this package under the other names their callers use.

/** A fetched dependency file; see [UserScriptFile]. */
typealias DownloadPagesController = UserScriptFile

fun DownloadPagesController(name: String?, url: String, content: String?, data: ByteArray, mime: String, charset: String?, final: String?) =
    UserScriptFile(name, url, content!!, data, mime, charset, final)

val UserScriptFile.responseUrl get() = responseURL

fun String.stripQueryAndFragment() = UrlUtils.stripQueryAndFragment(this)

/** The file's record without its bytes unless [includeData]: keys in the order the package hash needs. */
fun UserScriptFile.toJson(includeData: Boolean): JSONObject = JSONObject(UserScriptFileJson(this)).apply {
    if (includeData) put("data", Base64.encodeToString(data, Base64.NO_WRAP))
}

typealias TampermonkeyImporter = ScriptImporter
typealias CancelSignal = CancellableTask
typealias ScriptBundle = UserScriptBackupEntry
typealias PlanEntry = UserScriptRestoreEntry
typealias UpdateCheckedTask = ScriptErrorTask
typealias UpdatePromptTask = ScriptUpdateTask
internal typealias ContinueUpdatesCallback = FailureCallback
internal typealias InstalledUpdateCallback = FailureCallback
typealias ScriptContentRunnable = ScriptLoadTask
internal typealias NoScriptCallback = RunOnUiCallback
typealias UserScriptChangeKind = SectionKind
typealias ScriptUpdateInfo = ScriptDocument
typealias ScriptResources = ScriptLoader

fun findMetaError(meta: DependencyHeader) = ScriptMetaValidator.findMetaError(meta)

/** Runs the store's background work (installs and catalog refreshes) on its handler. */
object UserScriptInstaller {
    val handler get() = UserScriptStore.handler
}

fun UserScriptBackupEntry(group: app.data.PageGroup, content: UserScriptContentPackage?, storage: Map<String, String>?) =
    UserScriptBackupEntry(script = group, content = content!!, values = storage)

@JvmName("backupEntryWithConfig")
fun UserScriptBackupEntry(group: app.data.PageGroup?, content: UserScriptContentPackage, configValues: Map<String, String>?) =
    UserScriptBackupEntry(script = group!!, content = content, values = configValues)

/** Passes a stored pending update's check to [callback]: the update when it is valid, else the error. */
class SiteSettingsScreen(
    private val document: ScriptDocument,
    private val callback: (ScriptDocument?, Throwable?) -> Unit,
    private val uuid: String,
    private val pending: String
) : (ScriptMetadata?, Throwable?) -> Unit {
    override fun invoke(metadata: ScriptMetadata?, error: Throwable?) {
        if (error == null) callback(document, null)
        else UserScriptStore.notifyError(callback, uuid, pending, document, error)
    }
}

/** Hands [error] (null: none) to the callback on the UI thread. */
open class UiErrorCallback2(private val callback: (ScriptDocument?, Throwable?) -> Unit, private val error: Throwable?) : (Context) -> Unit {
    override fun invoke(context: Context) = callback(null, error)
}

class UiFailureCallback(callback: (ScriptDocument?, Throwable?) -> Unit, error: Throwable?) : UiErrorCallback2(callback, error)


/** Whether the site may be reached: SiteSettings.isAccessAllowed, the field the snapshot reads as soundAllowed. */
val app.data.SettingsSnapshot.accessAllowed get() = soundAllowed
