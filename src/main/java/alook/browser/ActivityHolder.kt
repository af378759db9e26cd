package alook.browser

// The activity argument is not stored.
class ActivityHolder(activity: BrowserActivity)
