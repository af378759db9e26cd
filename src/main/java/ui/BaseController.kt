package ui

/**
 * The engine's cookie store as Dimens.appController (IoHelper, set when the engine has started):
 * the cookies it holds for a URL, or null.
 */
interface BaseController {
    fun getCookie(url: String?): String?
}
