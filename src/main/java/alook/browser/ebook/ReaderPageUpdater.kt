/*
 * In paged mode, syncs the reader's position and title to the page view now showing in the pager.
 */
package alook.browser.ebook

/**
 * Lambda for page changes.
 */
class ReaderPageUpdater(private val activity: TxtEpubReaderActivity) :
    ((Int) -> Unit) {
    override fun invoke(index: Int) {
        // The index argument is not used. The current item is read from the pager, and the page
        // view is looked up by that tag.
        if (!activity.isScrollMode) {
            val viewPager = activity.viewPager
            val current = viewPager.currentItem
            val pageView =
                viewPager.findViewWithTag<ChapterPageView>(current)
            if (pageView != null) {
                activity.seekToPosition(
                    pageView.chapter,
                    pageView.page
                )
                activity.setTitleText(activity.bookRecord?.chapters?.get(pageView.chapter)?.title)
            }
        }
    }
}
