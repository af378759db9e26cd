package app.settings

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.ui.BottomSheetMenu
import kotlin.jvm.internal.Ref

/**
 * A tap on a row. A bottom-sheet row opens its options where it was touched, the current value
 * marked; a choice goes through ValueChangeAction. Any other row runs its click callback.
 */
class ItemClickListener(
    private val item: SettingsItem,
    private val adapter: SettingsAdapter,
    private val touchX: Ref.ObjectRef<Any?>,
    private val touchY: Ref.ObjectRef<Any?>,
    private val title: String,
    private val holder: RecyclerView.ViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (item !is BottomSheetItem) {
            item.onClick?.invoke()
            return
        }
        val activity = adapter.fragment.activity ?: return
        val menu = BottomSheetMenu.create(activity as FragmentActivity, title, null, view)
        menu.centerX = touchX.element as? Int
        menu.centerY = touchY.element as? Int
        menu.selectedItem = item.value.toString()
        for (option in item.options.orEmpty()) {
            menu.addItem(option, listener = ValueChangeAction(item, option, holder))
        }
        menu.show()
    }
}
