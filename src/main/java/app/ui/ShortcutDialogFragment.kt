package app.ui

import alook.browser.Dimens
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.browser.menu.SheetDialogFragment
import java.lang.ref.WeakReference

/**
 * 快捷方式对话框片段
 */
class ShortcutDialogFragment : SheetDialogFragment() {
    /**
     * Weak reference, so the dialog does not keep the menu alive. When it is unset or cleared, no
     * content view is built and no scroll happens.
     */
    internal var pageRef: WeakReference<BottomSheetMenu>? = null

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
        // Null when pageRef is unset or already collected.
        return pageRef?.get()?.createContentView(requireContext(), true)
    }

}
