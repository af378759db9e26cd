/*
 * On click, passes the stored entry and activity to FileSearchActivity.openResult with true as the
 * third argument, where EntryDeleteClickListener passes false. Both fields must be non-null, or
 * the Intrinsics checks throw before openResult runs.
 */
package app.ui.listeners;

import alook.browser.files.activity.FileSearchActivity;
import app.file.FileSearchEntry;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

    public final class EntryOpenClickListener implements View.OnClickListener {

        public final FileSearchActivity activity;

        public final FileSearchEntry entry;

        public EntryOpenClickListener(FileSearchActivity activity, FileSearchEntry entry) {
            this.activity = activity;
            this.entry = entry;
        }

        @Override
        public final void onClick(View view) {
            FileSearchActivity by$this$onClick = this.activity;
            FileSearchEntry by$entry = this.entry;
            Intrinsics.checkNotNullParameter(by$this$onClick, "this$0");
            Intrinsics.checkNotNullParameter(by$entry, "$entry");
            FileSearchActivity.openResult(by$this$onClick, by$entry, true);
        }
    }
