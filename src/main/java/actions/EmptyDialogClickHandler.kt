package actions

import android.content.DialogInterface

// 空的弹框点击事件实现
val EmptyDialogClickHandler: (DialogInterface) -> Unit = {}
