package alook.browser

/** The app's string resource [this], in the app's language. */
fun Int.localized(): String = AppUtils.appContext.getString(this)
