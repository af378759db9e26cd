/*
 * PrintDocumentAdapter for a web page: onLayout stores the chosen print attributes, and onWrite
 * turns them and the requested page ranges into one native call along with the file descriptor.
 * The writing flag blocks a second write until PageRangeWriteCallback clears it when the native
 * side reports the page count. onWrite needs an earlier uncancelled onLayout, because without
 * stored attributes it fails.
 */
package app.bridge;

import J.N;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.torbelix.xwalk.refactor.XWalkWebView;

import org.chromium.base.ThreadUtils;
import org.chromium.content_public.browser.WebContents;


public final class XWalkPrintAdapter extends PrintDocumentAdapter {
    public final XWalkWebView owner;
    public final WebContents contents;
    public final String documentName;
    /**
     * Set by each uncancelled onLayout and read by onWrite.
     */
    public PrintAttributes printAttributes;
    public boolean writing;

    public XWalkPrintAdapter(XWalkWebView xWalkWebView, WebContents webContents, String documentName) {
        this.owner = xWalkWebView;
        this.contents = webContents;
        this.documentName = documentName;
    }

    @Override
    public final void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback layoutResultCallback, Bundle extras) {
        Object lock = ThreadUtils.a;
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
            return;
        }
        this.printAttributes = newAttributes;
        // The page count is left unset; the true argument reports that the layout changed.
        layoutResultCallback.onLayoutFinished(new PrintDocumentInfo.Builder(this.documentName).setContentType(0).build(), true);
    }

    @Override
    public final void onWrite(PageRange[] ranges, ParcelFileDescriptor descriptor, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback writeResultCallback) {
        int[] pageNumbers;
        Object lock = ThreadUtils.a;
        if (cancellationSignal.isCanceled()) {
            writeResultCallback.onWriteCancelled();
        } else if (!this.owner.isDestroyed() && !this.contents.isDestroyed() && !this.writing && ranges != null && ranges.length != 0 && this.printAttributes != null && this.printAttributes.getMediaSize() != null && this.printAttributes.getResolution() != null && this.printAttributes.getMinMargins() != null) {
            PrintAttributes.Margins minMargins = this.printAttributes.getMinMargins();
            // Set before the native call and cleared only in PageRangeWriteCallback, which the
            // native call receives.
            this.writing = true;
            common.NativeCheck.ensureReady();
            WebContents webContents = this.contents;
            int fd = descriptor.getFd();
            // Only the horizontal DPI is passed; sizes and margins are in thousandths of an inch.
            int horizontalDpi = this.printAttributes.getResolution().getHorizontalDpi();
            int widthMils = this.printAttributes.getMediaSize().getWidthMils();
            int heightMils = this.printAttributes.getMediaSize().getHeightMils();
            int leftMils = minMargins.getLeftMils();
            int rightMils = minMargins.getRightMils();
            int topMils = minMargins.getTopMils();
            int bottomMils = minMargins.getBottomMils();
            pageNumbers = null;
            int length = ranges.length;
            for (int i = 0; i < length; i++) {
                // ALL_PAGES is passed on as an empty array.
                if (PageRange.ALL_PAGES.equals(ranges[i])) {
                    pageNumbers = new int[0];
                    break;
                }
            }
            // Otherwise each range becomes a start and end pair in a flat array: ranges 0–2 and
            // 5–5 give {0, 2, 5, 5}.
            if (pageNumbers == null) {
                pageNumbers = new int[ranges.length * 2];
                for (int j = 0; j < ranges.length; j++) {
                    pageNumbers[j * 2] = ranges[j].getStart();
                    pageNumbers[(j * 2) + 1] = ranges[j].getEnd();
                }
            }
            // The original ranges go into the callback so they can be clipped to the page count
            // the native side reports.
            N._V_IIIIIIIIOOO(0, fd, horizontalDpi, widthMils, heightMils, leftMils, rightMils, topMils, bottomMils, webContents, pageNumbers, new PageRangeWriteCallback(this, cancellationSignal, writeResultCallback, ranges));
        } else {
            writeResultCallback.onWriteFailed(null);
        }
    }
}
