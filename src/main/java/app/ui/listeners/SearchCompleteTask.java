/*
 * Runs through the activity's handler to apply a finished search's final progress to
 * FileSearchActivity. It acts only when requestId still equals the activity's generation, so
 * results from a superseded search are dropped. On a match it clears searching, shows the stop
 * button, stores the progress, and sets the status to the limited or the complete message.
 */
package app.ui.listeners;

import alook.browser.R;
import alook.browser.files.activity.FileSearchActivity;
import alook.browser.ViewUtils;

import android.widget.TextView;

import app.file.FileSearchProgress;
import kotlin.jvm.internal.Intrinsics;

    public final class SearchCompleteTask implements Runnable {

        public final FileSearchActivity activity;

        public final int requestId;

        public final FileSearchProgress results;

        public SearchCompleteTask(FileSearchActivity activity, int requestId, FileSearchProgress fileSearchProgress) {
            this.activity = activity;
            this.requestId = requestId;
            this.results = fileSearchProgress;
        }

        @Override
        public final void run() {
            FileSearchActivity by$this$postSearchResults = this.activity;
            int by$requestId = this.requestId;
            FileSearchProgress by$results = this.results;
            Intrinsics.checkNotNullParameter(by$this$postSearchResults, "this$0");
            Intrinsics.checkNotNullParameter(by$results, "$finalProgress");
            // Example: if generation is 5 and this task carries 4, run returns without touching
            // any state.
            if (by$this$postSearchResults.generation == by$requestId) {
                by$this$postSearchResults.searching = false;
                TextView textView = by$this$postSearchResults.stopButton;
                Object obj = "stopButton";
                // If stopButton is null, Kotlin's uninitialized-property exception is thrown and
                // progress and status stay unchanged. searching has already been set to false by
                // then.
                if (textView != null) {
                    ViewUtils.setVisibleOrGone(textView, true);
                    by$this$postSearchResults.progress = by$results;
                    if (by$results.limited) {
                        by$this$postSearchResults.updateStatus(R.string.file_search_limited);
                    } else {
                        by$this$postSearchResults.updateStatus(R.string.file_search_complete);
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException((String) obj);
                throw null;
            }
        }
    }
