/*
 * Opens a bottom-sheet menu for one download row, titled with the task title and using the row's
 * current subtitle text as its message. Its entries are labelled redownload, copy URL, delete and
 * cancel. The first two act through the list fragment, delete acts through the adapter, and cancel
 * uses a no-op handler.
 */
package actions;

import alook.browser.R;

import android.view.View;

import app.data.DownloadTask;

import app.ui.BottomSheetMenu;
import app.ui.NoOpIntHandler;
import androidx.fragment.app.FragmentActivity;
import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

public final class ItemMenuClickListener implements View.OnClickListener {

    public final DownloadTask model;

    public final DownloadListFragment owner;

    public final BookViewHolder holder;

    public final DownloadListFragment.DownloadAdapter listener;

    public ItemMenuClickListener(DownloadTask downloadTask, DownloadListFragment downloadListFragment, BookViewHolder viewHolder, DownloadListFragment.DownloadAdapter downloadAdapter) {
        model = downloadTask;
        owner = downloadListFragment;
        holder = viewHolder;
        listener = downloadAdapter;
    }

    @Override
    public final void onClick(View view) {
        DownloadTask $model = model;
        DownloadListFragment this$0 = owner;
        BookViewHolder $holder = holder;
        DownloadListFragment.DownloadAdapter this$02 = listener;
        Intrinsics.checkNotNullParameter($model, "$model");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($holder, "$holder");
        Intrinsics.checkNotNullParameter(this$02, "this$1");
        // The menu opens only when isValid returns true for the model; otherwise the click does
        // nothing.
        if (RealmObject.isValid($model)) {
            FragmentActivity activity = this$0.getActivity();
            // checkNotNull throws if the fragment has lost its activity, so the menu is built only
            // while the fragment is attached.
            Intrinsics.checkNotNull(activity);
            BottomSheetMenu menu = BottomSheetMenu.Builder.ofView(view, activity);
            menu.title = $model.getTitle();
            // The message is a String copy of the subtitle shown at click time, so later subtitle
            // updates do not change a menu that is already open.
            String it = $holder.subtitleView.getText().toString();

            Intrinsics.checkNotNullParameter(it, "msg");
            menu.message = it;

            // Each action object captures the model, so the chosen entry acts on the task this row
            // was bound to.
            BottomSheetMenu.addItem(menu, R.string.redownload, false, false, new DownloadPagesAction(this$0, $model), 6);
            BottomSheetMenu.addItem(menu, R.string.copy_url, false, false, new ShowFileInfoAction(this$0, $model), 6);
            BottomSheetMenu.addItem(menu, R.string.delete, true, false, new DeleteDownloadAction(this$02, $model), 4);
            BottomSheetMenu.addItem(menu, R.string.cancel, false, false, NoOpIntHandler.INSTANCE, 6);

            menu.showPopup();
        }
    }
}
