package alook.browser

/**
 * The download dialog's choice of a downloader, by name: "" the built-in one, "system" the
 * system's, else an installed download manager's name.
 */
class SelectDownloaderCallback(private val select: (String) -> Unit) : (String) -> Unit {
    override fun invoke(name: String) = select(name)
}
