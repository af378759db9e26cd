/*
 * Handles clicks for five kinds of target. Kind 0 routes to the reader's back handling, kind 1 to
 * the move-file screen's back press, kind 2 builds the history clear menu, kind 3 toggles the
 * password list search, and any other value fires the find bar's cancel callback. Each branch
 * casts the stored Object to the type its kind implies, so kind and target must be passed in
 * matching pairs.
 */
package alook.browser.ebook;

import alook.browser.R;
import alook.browser.files.activity.MoveFileActivity;

import android.view.View;
import android.widget.TextView;

import app.history.ui.FifthSortOptionAction;
import app.history.ui.FirstSortOptionAction;
import app.history.ui.FourthSortOptionAction;
import app.history.ui.HistoryFragment;
import app.history.ui.ResetSortAction;
import app.history.ui.SecondSortOptionAction;
import app.history.ui.SixthSortOptionAction;
import app.history.ui.ThirdSortOptionAction;
import app.settings.actions.PasswordListFragment;
import app.ui.BottomSheetMenu;
import app.ui.FindBar;
import app.ui.SearchBar;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MenuClickListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TxtEpubReaderActivity activity = (TxtEpubReaderActivity) this.target;
                int i = TxtEpubReaderActivity.noneValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.handleBackPressed();
                return;
            case 1:
                MoveFileActivity moveFileActivity = (MoveFileActivity) this.target;
                Intrinsics.checkNotNullParameter(moveFileActivity, "this$0");
                moveFileActivity.onBackPressed();
                return;
            case 2:
                HistoryFragment historyFragment = (HistoryFragment) this.target;
                Intrinsics.checkNotNullParameter(historyFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "v");
                // getActivity returns null once the fragment is detached. checkNotNull then throws
                // instead of building a menu with no host.
                FragmentActivity fragmentActivity = historyFragment.getActivity();
                Intrinsics.checkNotNull(fragmentActivity);
                // The menu is titled with the clear string and anchored to the clicked view. The
                // trailing 4 here and the 6 on each item are passed to BottomSheetMenu unchanged.
                BottomSheetMenu menu = BottomSheetMenu.Builder.createWithTitleRes(fragmentActivity, R.string.clear, null, view, 4);
                // Items run in order from the narrowest window, one hour, to the widest, this
                // month, followed by all. Each action object holds the fragment so the chosen
                // range can act on it.
                BottomSheetMenu.addItemRes(menu, R.string.within_1_hour, false, false, new FirstSortOptionAction(historyFragment), 6);
                BottomSheetMenu.addItemRes(menu, R.string.within_2_hours, false, false, new SecondSortOptionAction(historyFragment), 6);
                BottomSheetMenu.addItemRes(menu, R.string.today, false, false, new ThirdSortOptionAction(historyFragment), 6);
                BottomSheetMenu.addItemRes(menu, R.string.today_and_yesterday, false, false, new FourthSortOptionAction(historyFragment), 6);
                BottomSheetMenu.addItemRes(menu, R.string.this_week, false, false, new FifthSortOptionAction(historyFragment), 6);
                BottomSheetMenu.addItemRes(menu, R.string.this_month, false, false, new SixthSortOptionAction(historyFragment), 6);
                BottomSheetMenu.addItemRes(menu, R.string.all, false, false, new ResetSortAction(historyFragment), 6);
                menu.showPopup();
                return;
            case 3:
                PasswordListFragment passwordListFragment = (PasswordListFragment) this.target;
                Intrinsics.checkNotNullParameter(passwordListFragment, "this$0");
                // Each click flips isDeleteConfirmed, and the new value decides below whether the
                // search bar is visible.
                passwordListFragment.isDeleteConfirmed = !passwordListFragment.isDeleteConfirmed;
                // When the flag turns false, the query is reset to empty and the list is
                // refiltered with it, and the input text is emptied so the next opening starts
                // blank. A null search bar or input view skips only the text reset.
                if (!passwordListFragment.isDeleteConfirmed) {
                    passwordListFragment.searchQuery = "";
                    passwordListFragment.filterPasswords();
                    SearchBar searchBar = passwordListFragment.searchBar;
                    if (searchBar != null) {
                        TextView inputView = searchBar.getInputView();
                        if (inputView != null) {
                            inputView.setText("");
                        }
                    }
                }
                // This runs on both paths, after any reset, so the bar is visible exactly when the
                // flag is true.
                passwordListFragment.setSearchBarVisible(passwordListFragment.isDeleteConfirmed);
                return;
            default:
                FindBar findBar = (FindBar) this.target;
                int findBarValue = FindBar.defaultValue;
                Intrinsics.checkNotNullParameter(findBar, "this$0");
                findBar.getCancelCallback().invoke();
                return;
        }
    }
}
