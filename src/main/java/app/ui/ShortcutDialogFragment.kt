package app.ui

import alook.browser.Dimens
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference

/**
 * 快捷方式对话框片段
 */
class ShortcutDialogFragment : BottomSheetDialogFragment() {
    /**
     * The menu this sheet shows. When it is unset, no content view is built and no scroll happens.
     */
    internal var pageRef: WeakReference<BottomSheetMenu>? = null
        // Held strongly too: nothing else holds the menu from show() until onCreateView, and a
        // menu collected in between left the sheet empty.
        set(value) { field = value; page = value?.get() }
    private var page: BottomSheetMenu? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.also(Dimens::applyNavigationBarStyle)
    }

    /**
     * 视图已创建
     *
     * @param view [View]
     * @param savedInstanceState [Bundle]
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 首次绘制前滚动到选中项
        val observer = view.viewTreeObserver
        observer.addOnPreDrawListener(PreDrawDismisser(view, observer, this))

        // 导航栏样式
        dialog?.window?.also(Dimens::applyNavigationBarStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Null when pageRef is unset.
        return pageRef?.get()?.createContentView(requireContext(), true)
    }

}
