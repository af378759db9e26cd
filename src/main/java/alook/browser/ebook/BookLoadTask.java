/*
 * Builds the reader's book record from an e-book file and hands it to a callback that holds the
 * reader only weakly. It first restores the saved reading record for the file, keyed by an MD5 of
 * its absolute path. Then, by file type, it splits plain text into chapters, parses an EPUB, or
 * converts any other format to EPUB before parsing. Finally, it deletes saved records whose book
 * files no longer exist.
 */
package alook.browser.ebook;

import alook.browser.AppUtils;
import alook.browser.UrlUtils;
import alook.browser.ViewUtils;
import alook.browser.ebook.model.TxtEpubRecord;

import app.ebook.txt.TxtEpubParser;

import com.foobnix.libmobi.LibMobi;

import java.io.File;
import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import tasks.ChapterLoadTask;
import tasks.ChapterReadyTask;
import org.jetbrains.anko.AsyncKt;
import kotlin.io.FilesKt;

public final class BookLoadTask implements Runnable {
    public final TxtEpubReaderActivity activity;
    /**
     * A weak reference to the reader is passed into the callback, so a load does not keep a closed
     * reader from being collected.
     */
    public final WeakReference weakSelf;
    public BookLoadTask(TxtEpubReaderActivity activity, WeakReference weakReference) {
        this.activity = activity;
        this.weakSelf = weakReference;
    }

    @Override
    public final void run() {
        TxtEpubReaderActivity activity = this.activity;
        WeakReference weakReference = this.weakSelf;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(weakReference, "$weakSelf");
        File file = activity.ebookFile;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ebookFile");
            throw null;
        }
        TxtEpubReaderActivity.RecordLoadedCallback parseCallback = new TxtEpubReaderActivity.RecordLoadedCallback(weakReference);
        // The result is compared with txt and epub below to pick the parser; any other value takes
        // the conversion path.
        String lowerCase = ViewUtils.readLowerCaseText(file);
        // Records live in one folder, one file per book, named by the MD5 hex of the book's
        // absolute path plus .archive, so the same path always finds the same record.
        File recordFile = new File(new File(AppUtils.getAppDataFile(), "eBookRecords"), UrlUtils.md5Hex(file.getAbsolutePath()) + ".archive");
        Object readObjectFromFile = ViewUtils.readObjectFromFile(recordFile);
        // Any result that is not a record, including null, starts a fresh record.
        TxtEpubRecord txtEpubRecord = readObjectFromFile instanceof TxtEpubRecord ? (TxtEpubRecord) readObjectFromFile : null;
        if (txtEpubRecord == null) {
            txtEpubRecord = new TxtEpubRecord();
        }
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
        // The path is set even on a restored record, so the record matches the file just opened.
        txtEpubRecord.setFilePath(absolutePath);
        if (Intrinsics.areEqual(lowerCase, "txt")) {
            String baseName = FilesKt.getNameWithoutExtension(file);
            String readFileTextSafely = UrlUtils.readFileTextSafely(file);
            // If the text cannot be read, the file's base name is used as the content, giving a
            // book that holds only its title.
            if (readFileTextSafely == null) {
                readFileTextSafely = baseName;
            }
            txtEpubRecord.setTxtContent(readFileTextSafely);
            txtEpubRecord.setBookName(baseName);
            txtEpubRecord.setChapters(TxtEpubParser.splitByChapterHeadings(readFileTextSafely, baseName));
            ChapterLoadTask chapterLoadTask = new ChapterLoadTask(parseCallback, txtEpubRecord);
            // The filled record reaches the callback on the UI thread through the app context.
            AsyncKt.runOnUiThread(AppUtils.getAppContext(), chapterLoadTask);
        } else if (Intrinsics.areEqual(lowerCase, "epub")) {
            TxtEpubParser.extractAndParseBook(txtEpubRecord, file, new File(file.getParentFile(), FilesKt.getNameWithoutExtension(file)), parseCallback);
        } else {
            // The native library is loaded before the converter is called.
            System.loadLibrary("mobi");
            File bookDir = new File(file.getParentFile(), FilesKt.getNameWithoutExtension(file));
            File extractedFile = epub.EpubOpf.Companion.find(bookDir);
            // An extracted book folder is reused only if its package file is found; otherwise the
            // folder is wiped and recreated before a new conversion.
            if (extractedFile == null || !extractedFile.exists()) {
                FilesKt.deleteRecursively(bookDir);
                bookDir.mkdirs();
                File tempFile = new File(ViewUtils.getTempDir(), "temp");
                // Any old temp file is removed first, so the converter starts with no file at its
                // target.
                if (tempFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    tempFile.delete();
                }
                LibMobi.convertToEpub(file.getAbsolutePath(), tempFile.getAbsolutePath());
                TxtEpubParser.extractAndParseBook(txtEpubRecord, new File(ViewUtils.getTempDir(), "temptemp.epub"), bookDir, parseCallback);
            } else if (txtEpubRecord.getChapters().size() > 0) {
                ChapterReadyTask chapterReadyTask = new ChapterReadyTask(parseCallback, txtEpubRecord);
                AsyncKt.runOnUiThread(AppUtils.getAppContext(), chapterReadyTask);
            } else {
                // When an extraction exists but no chapters were saved, the book is parsed again.
                TxtEpubParser.parseBook(txtEpubRecord, file, bookDir, parseCallback);
            }
        }

        // This cleanup runs after every load: each archive whose record points at a missing book
        // file is deleted, and archives that do not hold a record are kept.
        for (File archive : ViewUtils.listFilesSafe(new File(AppUtils.getAppDataFile(), "eBookRecords"))) {
            Object archiveObject = ViewUtils.readObjectFromFile(archive);
            TxtEpubRecord archivedRecord = archiveObject instanceof TxtEpubRecord ? (TxtEpubRecord) archiveObject : null;
            if (archivedRecord != null && !new File(archivedRecord.getFilePath()).exists()) {
                FilesKt.deleteRecursively(archive);
            }
        }
    }
}
