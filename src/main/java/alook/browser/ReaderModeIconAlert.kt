package alook.browser

object ReaderModeIconAlert : (ge.c_2) -> Unit {
    override fun invoke(alertBuilder: ge.c_2) {
        // The icon follows night mode, and OK uses FinishTourDialogAction.
        alertBuilder.d(if (DarkTheme.isNightMode) R.drawable.ic_reader_night else R.drawable.ic_reader)
        val instance = FinishTourDialogAction
        alertBuilder.b(android.R.string.ok, instance)
    }
}
