/*
 * Opens a Sogou picture search in the activity, putting the query into the URL's query parameter.
 */
package alook.browser

class PicSogouSearchAction(private val query: String, private val activity: BrowserActivity) { fun run() { activity.openUrl("https://pic.sogou.com/ris?flag=1&drag=0&query=$query") } }
