package alook.browser

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import org.jetbrains.anko.doAsync
import com.torbelix.xwalk.refactor.XWalkBlobDownload
import java.io.File
import kotlin.jvm.internal.Ref

/** The alert builder of the element-text dialog: the app's themed one. */
typealias ThemeSelector = DarkTheme

/** The element-text dialog's Translate: the field's text in the translation dialog. */
class TranslateClickListener(private val activity: BrowserActivity, private val editText: Ref.ObjectRef<EditText>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = activity.showTranslationDialog(editText.element.text.toString())
}

/** The element-text dialog's "Select text freely": the page's copy-freely mode with its bar. */
class CopyFreelyClickListener(private val activity: BrowserActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = activity.startCopyFreely()
}

/** A long-pressed image's file, fetched for reading (ParseFileResultAction): its QR code is read off the main thread. */
class ParsedFileOpenAction(private val activity: BrowserActivity, private val file: File) : (Context) -> Unit {
    override fun invoke(context: Context) {
        activity.doAsync(task = QrCodeDecodeTask(activity, file))
    }
}

/** The blob fetch of a long-pressed blob: link (DownloadOrLoadTask): BlobDownloadHelper's request. */
object BlobFetcher {
    fun <T> fetch(request: BlobResultRequest<T>, url: String, tabRef: TabReference?, onElement: (BlobResultRequest<T>, XWalkBlobDownload?) -> Unit) =
        BlobDownloadHelper.startBlobRequest(request, url, tabRef, onElement)
}

/** Hands the fetched blob (null when it failed) to the request's callback. */
object DefaultBlobHandler : (BlobResultRequest<XWalkBlobDownload?>, XWalkBlobDownload?) -> Unit {
    override fun invoke(request: BlobResultRequest<XWalkBlobDownload?>, download: XWalkBlobDownload?) {
        request.deliverResult(download)
    }
}
