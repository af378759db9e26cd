package alook.browser

// The app's preferences, read and written through the key.
fun String.getString2(default: String): String = AppUtils.getString2(this, default)
fun String.putString2(value: String?) = AppUtils.putString2(this, value)
fun String.putBoolean2(value: Boolean) = AppUtils.putBoolean2(this, value)
fun String.removePref() = AppUtils.remove2(this)
