package alook.browser

// The page-images screen's listeners and tasks under the names WebPageImageActivity uses.
typealias SelectClickListener = SelectionClickListener
typealias FilterClickListener = ListItemClickListener
typealias ShareClickListener = SelectionClickListener2
typealias SaveClickListener = SaveImagesClickListener
typealias SelectAllClickListener = SelectAllImagesClickListener
typealias SquareFrameLayout = SquareView
typealias ImageTagTarget = DrawableImageViewTarget
typealias ImageClickListener = ImageSelectionClickListener
typealias ImageLongClickListener = WebPageImageLongClickListener
typealias SaveFinishedTask = ImageResultRunnable
typealias SaveCancelListener = ImageDownloadCancelListener
typealias BlobSaveCallback = ImageSaveProgressTask
typealias ImageDownloadListener = ImageLoadCallback
typealias ActivityResultHandler = ManageStorageResultCallback
typealias HudProgressRunnable = ProgressUpdateRunnable

/**
 * The save progress on the HUD, "processed / total": DispatchRunnable's kind 0 (the rest of that
 * class is the engine's Bluetooth code, which is not here). [kind] is always 0.
 */
class HudCountRunnable(
    private val total: Int,
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val progressHud: com.kaopiz.kprogresshud.KProgressHUD,
    private val activity: WebPageImageActivity
) : Runnable {
    override fun run() {
        progressHud.setDetailsLabel("${activity.processedCount} / $total")
        progressHud.setProgress((activity.processedCount.toFloat() / total * 100f).toInt())
    }
}

/** The filter threshold for "larger images only": an image's shorter side in display pixels. */
object SizeFormatter {
    @JvmStatic fun format(sizePx: Double): Int = util.ImageSizeUtils.toDisplaySize(sizePx.toInt())
}
