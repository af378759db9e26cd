/*
 * Shows a failed search's error in FileSearchActivity, but only when requestId still equals the
 * activity's generation, so errors from an older search are ignored. On a match it clears
 * searching, shows the stop button and hides the status row. It then writes the file_search_failed
 * text into statusView, filled with the exception's localized message, or with the search folder's
 * path when that message is null.
 */
package app.ui.listeners;

import alook.browser.R;
import alook.browser.files.activity.FileSearchActivity;
import alook.browser.ViewUtils;

import android.widget.TextView;

import org.jetbrains.anko._LinearLayout;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

    public final class SearchErrorTask implements Runnable {

        public final FileSearchActivity activity;

        public final int requestId;

        public final Exception error;

        public SearchErrorTask(FileSearchActivity activity, int requestId, Exception exc) {
            this.activity = activity;
            this.requestId = requestId;
            this.error = exc;
        }

        @Override
        public final void run() {
            FileSearchActivity by$this$postSearchError = this.activity;
            int by$requestId = this.requestId;
            Throwable by$error = this.error;
            Intrinsics.checkNotNullParameter(by$this$postSearchError, "this$0");
            Intrinsics.checkNotNullParameter(by$error, "$error");
            if (by$this$postSearchError.generation == by$requestId) {
                by$this$postSearchError.searching = false;
                TextView textView = by$this$postSearchError.stopButton;
                // stopButton, statusRow, statusView and folder are checked in that order. The
                // first null one throws the uninitialized-property exception carrying its property
                // name, and the steps already done, such as clearing searching, are not undone.
                if (textView != null) {
                    ViewUtils.setVisibleOrGone(textView, true);
                    _LinearLayout baseLinearLayout = by$this$postSearchError.statusRow;
                    if (baseLinearLayout != null) {
                        ViewUtils.setVisibleOrGone(baseLinearLayout, false);
                        TextView textView2 = by$this$postSearchError.statusView;
                        if (textView2 != null) {
                            Object[] objArr = new Object[1];
                            String localizedMessage = by$error.getLocalizedMessage();
                            // Example: a SecurityException with a null message is shown with the
                            // folder path, so the user still sees where the search failed.
                            if (localizedMessage == null) {
                                File file = by$this$postSearchError.folder;
                                if (file != null) {
                                    localizedMessage = file.getPath();
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("folder");
                                    throw null;
                                }
                            }
                            objArr[0] = localizedMessage;
                            textView2.setText(by$this$postSearchError.getString(R.string.file_search_failed, objArr));
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("statusView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("statusRow");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("stopButton");
                throw null;
            }
        }
    }
