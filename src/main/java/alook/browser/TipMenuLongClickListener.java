/*
 * On long click, runs the optional actionCallback and shows a MenuPopup of the strings for the ids
 * in menus, placed at the recorded raw touch point. The chosen label goes to tipMenuDelegate. rawX
 * and rawY must already hold Floats, as a touch listener such as RawTouchListener2 stores them.
 */
package alook.browser;

import android.content.Context;
import android.view.View;

import alook.browser.theme.MenuPopup;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TipMenuLongClickListener implements View.OnLongClickListener {

    public TipMenuLongClickListener(Function0<Unit> actionCallback, View anchor, List<Integer> menus, Ref.ObjectRef rawX, Ref.ObjectRef rawY, Function1<? super String, Unit> tipMenuDelegate) {
        this.actionCallback = actionCallback;
        this.anchor = anchor;
        this.menus = menus;
        this.rawX = rawX;
        this.rawY = rawY;
        this.tipMenuDelegate = tipMenuDelegate;
    }

    @Override
    public final boolean onLongClick(View it) {
        Function0<Unit> actionCallback = this.actionCallback;
        View anchor = this.anchor;
        Iterable<Integer> menus2 = this.menus;
        Ref.ObjectRef rawX2 = this.rawX;
        Ref.ObjectRef rawY2 = this.rawY;
        Function1<? super String, Unit> tipMenuDelegate2 = this.tipMenuDelegate;
        Intrinsics.checkNotNullParameter(anchor, "$this_longClickWithTipMenu");
        Intrinsics.checkNotNullParameter(menus2, "$menus");
        Intrinsics.checkNotNullParameter(rawX2, "$rawX");
        Intrinsics.checkNotNullParameter(rawY2, "$rawY");
        Intrinsics.checkNotNullParameter(tipMenuDelegate2, "$tipMenuDelegate");
        // actionCallback may be null, which is why it is the one field not checked above, and it
        // runs before the popup is built.
        if (actionCallback != null) {
            actionCallback.invoke();
        }
        Context context = it.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "it.context");
        MenuPopup menuPopup = new MenuPopup(context, true);
        // Labels are resolved in the order of menus, so the index the popup reports maps back to
        // the same position in list.
        ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(menus2, 10));
        for (Number number : menus2) {
            list.add(Dimens.getStringRes(number.intValue()));
        }
        // The delegate receives the label text, not the original id.
        menuPopup.setAnchorWithOffset(anchor, list, index -> tipMenuDelegate2.invoke(list.get(index)), (Float) rawX2.element, (Float) rawY2.element);
        menuPopup.show();
        // Returning true marks the long click as consumed.
        return true;
    }

    public final Function0<Unit> actionCallback;

    public final View anchor;

    public final List<Integer> menus;

    public final Ref.ObjectRef rawX;

    public final Ref.ObjectRef rawY;

    public final Function1<? super String, Unit> tipMenuDelegate;

}
