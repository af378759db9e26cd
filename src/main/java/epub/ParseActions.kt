package epub

import alook.browser.AppUtils
import alook.browser.ebook.model.TxtEpubRecord
import android.content.Context
import common.EpubProgressEvent

/**
 * Hands the parsed record to the reader on the main thread. Whatever went wrong, the record is
 * delivered as it is; with no chapters the reader shows that parsing failed.
 */
open class ParseResultAction(private val callback: (TxtEpubRecord) -> Unit, private val record: TxtEpubRecord) : (Context) -> Unit {
    override fun invoke(context: Context) = callback(record)
}

class ParseDoneAction(callback: (TxtEpubRecord) -> Unit, record: TxtEpubRecord) : ParseResultAction(callback, record)
class AlreadyParsedAction(callback: (TxtEpubRecord) -> Unit, record: TxtEpubRecord) : ParseResultAction(callback, record)
class NoFileAction(callback: (TxtEpubRecord) -> Unit, record: TxtEpubRecord) : ParseResultAction(callback, record)
class MissingFileAction(callback: (TxtEpubRecord) -> Unit, record: TxtEpubRecord) : ParseResultAction(callback, record)
class ParseFailedAction(callback: (TxtEpubRecord) -> Unit, record: TxtEpubRecord) : ParseResultAction(callback, record)
class ExtractFailedAction(callback: (TxtEpubRecord) -> Unit, record: TxtEpubRecord) : ParseResultAction(callback, record)
class EmptyBookAction(callback: (TxtEpubRecord) -> Unit, record: TxtEpubRecord) : ParseResultAction(callback, record)

/** Entry [index] of [count] has been unpacked. */
class ExtractProgressAction(private val index: Int, private val count: Int) : (Context) -> Unit {
    override fun invoke(context: Context) = AppUtils.eventBus().post(EpubProgressEvent((index + 1) * 100 / count))
}
