package alook.browser

import kotlin.jvm.internal.Lambda

class SearchEnginePickerAction(private val activity: BrowserActivity,
                               private val url: String) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        val builder = DarkTheme.createAlertBuilder(activity, true)
        // linkedMapOf keeps insertion order, so the labels array and the click mapping list the
        // engines in the order added.
        val dict = linkedMapOf<String, () -> Unit>()
        if (AppUtils.showDetailedTutorial) dict["搜狗"] = SogouImageSearchTask(activity, url)
        dict["Google"] = GoogleImageSearchAction(activity, url)
        dict["Yandex"] = YandexImageSearchAction(activity, url)
        val array = dict.keys.toTypedArray()
        builder.setItems(array, ActionMenuClickListener(dict, array))
        val dialogOne = builder.create()
        dialogOne.show()
    }

}
