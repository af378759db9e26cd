/*
 * On click, passes the stored entry and activity to FileSearchActivity.openResult with false as
 * the third argument, where EntryOpenClickListener passes true. Both fields must be non-null, or
 * the Intrinsics checks throw before openResult runs.
 */
package app.ui.listeners;

import alook.browser.files.activity.FileSearchActivity;
import app.file.FileSearchEntry;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

    public final class EntryDeleteClickListener implements View.OnClickListener {

        public final FileSearchActivity activity;

        public final FileSearchEntry entry;

        public EntryDeleteClickListener(FileSearchActivity activity, FileSearchEntry entry) {
            this.activity = activity;
            this.entry = entry;
        }

        @Override
        public final void onClick(View view) {
            FileSearchActivity by$this$onClick = this.activity;
            FileSearchEntry by$entry = this.entry;
            Intrinsics.checkNotNullParameter(by$this$onClick, "this$0");
            Intrinsics.checkNotNullParameter(by$entry, "$entry");
            FileSearchActivity.openResult(by$this$onClick, by$entry, false);
        }
    }
