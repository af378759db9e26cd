package tasks

import alook.browser.ebook.model.TxtEpubRecord
import android.content.Context

/** Hands a text book's record, split into chapters, to the reader on the main thread. */
class ChapterLoadTask(private val callback: (TxtEpubRecord) -> Unit, private val record: TxtEpubRecord) : (Context) -> Unit {
    override fun invoke(context: Context) = callback(record)
}

/** Hands a converted book's record, already parsed, to the reader on the main thread. */
class ChapterReadyTask(private val callback: (TxtEpubRecord) -> Unit, private val record: TxtEpubRecord) : (Context) -> Unit {
    override fun invoke(context: Context) = callback(record)
}
