/*
 * Finishes a print write once the native side reports a page count. It clears the adapter's
 * writing flag, then reports cancellation, success with the requested ranges clipped to the real
 * page count, or failure.
 */
package app.bridge;

import android.os.CancellationSignal;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import java.util.ArrayList;

import org.chromium.base.Callback;

public final class PageRangeWriteCallback implements Callback {
    public final XWalkPrintAdapter adapter;
    public final CancellationSignal cancelSignal;
    public final PrintDocumentAdapter.WriteResultCallback writeCallback;
    public final PageRange[] pageRanges;

    public PageRangeWriteCallback(XWalkPrintAdapter xWalkPrintAdapter, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback writeResultCallback, PageRange[] ranges) {
        this.adapter = xWalkPrintAdapter;
        this.cancelSignal = cancellationSignal;
        this.writeCallback = writeResultCallback;
        this.pageRanges = ranges;
    }

    @Override
    public final void onResult(Object value) {
        XWalkPrintAdapter xWalkPrintAdapter = this.adapter;
        CancellationSignal cancellationSignal = this.cancelSignal;
        PrintDocumentAdapter.WriteResultCallback writeResultCallback = this.writeCallback;
        PageRange[] pageRanges = this.pageRanges;
        Integer result = (Integer) value;
        // Cleared before any outcome, so the adapter accepts the next write however this one ends.
        xWalkPrintAdapter.writing = false;
        // Cancellation wins even when pages were produced.
        if (cancellationSignal.isCanceled()) {
            writeResultCallback.onWriteCancelled();
        } else if (result.intValue() > 0) {
            int totalPageNumber = result.intValue();
            ArrayList arrayList = new ArrayList();
            for (PageRange pageRange : pageRanges) {
                // Ranges are zero-based. With 5 pages, ranges 0–2, 3–10 and 7–8 become 0–2 and
                // 3–4; 7–8 is dropped because it starts past the last page, and ALL_PAGES (0 to
                // Integer.MAX_VALUE) becomes 0–4.
                if (pageRange.getStart() < totalPageNumber) {
                    arrayList.add(new PageRange(pageRange.getStart(), Math.min(pageRange.getEnd(), totalPageNumber - 1)));
                }
            }
            writeResultCallback.onWriteFinished((PageRange[]) arrayList.toArray(new PageRange[0]));
        } else {
            writeResultCallback.onWriteFailed(null);
        }
    }
}
