/*
 * Builds and shows the bottom-sheet menu for editing a home-screen shortcut icon when the icon
 * view is clicked. The menu is anchored to that view, and each of its five entries hands the
 * choice to its own action object, which holds the activity.
 */
package alook.browser;

import android.view.View;

import app.ui.BottomSheetMenu;
import kotlin.jvm.internal.Intrinsics;

public final class AddToHomeScreenIconClickListener implements View.OnClickListener {
    public final AddToHomeScreenActivity activity;

    public AddToHomeScreenIconClickListener(AddToHomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AddToHomeScreenActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        // The menu gets the edit-icon title and the reset hint, and it is anchored at the clicked
        // view.
        BottomSheetMenu menu = BottomSheetMenu.Builder.create(activity, R.string.edit_icon, R.string.reset_icon_hint, view);
        // Every entry uses both flags false and the same trailing 6. The order of the addItem
        // calls fixes the order of the entries. Only the icon color picker also receives the view.
        BottomSheetMenu.addItem(menu, R.string.alook_icon, false, false, new ShowIconColorPickerAction(activity, view), 6);
        BottomSheetMenu.addItem(menu, R.string.image_url, false, false, new ChooseIconImageAction(activity), 6);
        BottomSheetMenu.addItem(menu, R.string.choose_an_image, false, false, new PickEditIconAction(activity), 6);
        BottomSheetMenu.addItem(menu, R.string.change_background_color, false, false, new OpenColorPickerAction(activity), 6);
        BottomSheetMenu.addItem(menu, R.string.reset_icon, false, false, new SetHomeScreenIconAction(activity), 6);
        menu.showPopup();
    }
}
