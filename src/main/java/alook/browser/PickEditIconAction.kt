/*
 * Requests storage permission using the edit_icon_select_image_request_code request code.
 */
package alook.browser

class PickEditIconAction(val activity: AddToHomeScreenActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.requestStoragePermission(R.id.edit_icon_select_image_request_code)
    }
}
