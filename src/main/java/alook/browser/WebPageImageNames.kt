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
typealias HudCountRunnable = DispatchRunnable

/** The filter threshold for "larger images only": an image's shorter side in display pixels. */
object SizeFormatter {
    @JvmStatic fun format(sizePx: Double): Int = util.ImageSizeUtils.toDisplaySize(sizePx.toInt())
}
