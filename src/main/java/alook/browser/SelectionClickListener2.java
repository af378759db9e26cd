/*
 * Click listener shared by five buttons, chosen by kind, with obj as the matching target. Kind 0
 * continues WebPageImageActivity's share-images flow, and kind 1 reports an empty selection to a
 * Function1. Kind 2 opens UserScriptFragment's add menu on the clicked view, kind 3 runs a
 * Function0, and any other kind clears an EditText held in a Ref.
 */
package alook.browser;

import alook.browser.files.DownloadPagesActivity;

import android.view.View;
import android.widget.EditText;

import app.settings.actions.UserScriptFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SelectionClickListener2 implements View.OnClickListener {

    public SelectionClickListener2(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0:
                WebPageImageActivity that = (WebPageImageActivity) obj;
                Intrinsics.checkNotNullParameter(that, "this$0");
                    // onPermissionGranted is called directly with the share request code, with no
                    // permission check first, unlike the save path in SaveImagesClickListener.
                    that.onPermissionGranted(R.id.web_page_share_images_request_code);
                break;
            case 1:
                Function1<? super String, Unit> function1 = (Function1<? super String, Unit>) obj;
                    Intrinsics.checkNotNullParameter(function1, "$updateSelectedBlock");
                    // Passes an empty string where SaveImagesClickListener passes "system" to its
                    // Function1.
                    function1.invoke("");
                break;
            case 2:
                UserScriptFragment that0 = (UserScriptFragment) obj;
                Intrinsics.checkNotNullParameter(that0, "this$0");
                    // The clicked view becomes the menu's anchor, so it must be non-null.
                    Intrinsics.checkNotNullExpressionValue(v, "it");
                    that0.showAddMenu(v);
                break;
            case 3:
                Function0<Unit> function0 = (Function0<Unit>) obj;
                    Intrinsics.checkNotNullParameter(function0, "$clicked");
                    function0.invoke();
                break;
            default:
                Ref.ObjectRef input = (Ref.ObjectRef) obj;
                    Intrinsics.checkNotNullParameter(input, "$input");
                    Object reference = input.element;
                    // The Ref must hold the EditText before any click; a null element throws
                    // instead of being skipped.
                    if (reference == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("input");
                    }
                    ((EditText) reference).setText("");
                break;
        }
    }

    public final int kind;

    public final Object obj;

}
