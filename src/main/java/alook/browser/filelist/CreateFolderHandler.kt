/*
 * Handles the name typed for a new folder: empty input shows an invalid-input error, otherwise the
 * folder is made in the current folder.
 */
package alook.browser.filelist

import alook.browser.R
import alook.browser.ViewUtils
import androidx.fragment.app.FragmentActivity

class CreateFolderHandler(
    private val activity: FragmentActivity,
    private val fragment: FileListFragment
) : (String) -> Unit {

  override operator fun invoke(param: String) {
    if (param.isEmpty()) {
      ViewUtils.showErrorResId(activity, R.string.invalid_input)
    } else {
      val file = ViewUtils.uniqueFile(fragment.getFolder(), param)
      // mkdir reports failure by returning false rather than throwing, so the list reloads only on
      // success.
      if (!file.mkdir()) {
        ViewUtils.showErrorResId(activity, R.string.create_error)
      } else {
        fragment.reloadFiles()
      }
    }
  }

}
