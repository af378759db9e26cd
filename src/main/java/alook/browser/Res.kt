package alook.browser

/** Strings and the bar and button sizes, under the names the file list uses. */
object Res {
    fun string(id: Int): String = Dimens.getStringRes(id)

    fun dp(value: Int): Int = Dimens.dpToPx(value)

    val barHeight: Int get() = Dimens.SIZE_44DP
    val buttonMinWidth: Int get() = Dimens.SIZE_44DP
    val horizontalMargin: Int get() = Dimens.SIZE_8DP
    val smallMargin: Int get() = Dimens.SIZE_4DP
    val segmentHeight: Int get() = Dimens.SIZE_28DP
}
