/*
 * Handles the delete button on a library book row. It closes the swipe row that holds the button,
 * then asks for confirmation in a text dialog titled with the book's name, with
 * DeleteBookOptionsAlert as the dialog's action.
 */
package actions;

import alook.browser.R;
import alook.browser.files.LibraryBookModel;

import android.view.View;
import android.view.ViewParent;

import app.ui.DialogsKt;
import app.ui.SwipeLayout;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteBookClickListener implements View.OnClickListener {

    public final LibraryFragment.BookViewHolder holder;

    public final LibraryFragment owner;

    public final LibraryBookModel book;

    public DeleteBookClickListener(LibraryFragment.BookViewHolder bookView, LibraryFragment libraryFragment, LibraryBookModel libraryBookModel) {
        holder = bookView;
        owner = libraryFragment;
        book = libraryBookModel;
    }

    @Override
    public final void onClick(View view) {
        LibraryFragment.BookViewHolder holder = this.holder;
        LibraryFragment this$0 = owner;
        LibraryBookModel book = this.book;
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(book, "$book");
        ViewParent parent = holder.getDeleteButton().getParent();
        SwipeLayout swipeLayout = null;
        // The parent is closed only when it is a SwipeLayout; with any other parent the row stays
        // as it is and the dialog still opens.
        if (parent instanceof SwipeLayout) {
            swipeLayout = (SwipeLayout) parent;
        }
        if (swipeLayout != null) {
            swipeLayout.close();
        }
        String name = book.getName();
        String s = this$0.getString(R.string.are_you_sure_to_delete_);
        DeleteBookOptionsAlert t2 = new DeleteBookOptionsAlert(this$0, book);
        DialogsKt.showTextDialog(this$0.requireContext(), name, s, t2);
    }
}
