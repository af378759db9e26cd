package alook.browser

class AllFilesAccessAlert(val activity: WebPageImageActivity) : (ge.c_2) -> Unit {

    override fun invoke(alertBuilder: ge.c_2) {
        // Grant opens the settings handler; cancel does nothing.
        alertBuilder.b(R.string.go_to_grant, GrantAllFilesAccessHandler(activity))
        alertBuilder.a(android.R.string.cancel, EmptyDialogHandler)
    }
}
