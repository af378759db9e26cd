/*
 * Handles the name typed for a new file. Empty input shows an invalid-input error. Otherwise the
 * file is created in the fragment's current folder under the name uniqueFile returns, then opened
 * in FileViewAndEditActivity with edit set to true, and the list is reloaded.
 */
package alook.browser.filelist

import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.Dimens
import alook.browser.files.activity.FileViewAndEditActivity
import androidx.fragment.app.FragmentActivity
import app.ui.showTextDialog
import org.jetbrains.anko.internals.AnkoInternals

class CreateFileHandler(
    private val activity: FragmentActivity,
    private val fragment: FileListFragment
) : (String) -> Unit {

  override operator fun invoke(param: String) {
    if (param.isEmpty()) {
      ViewUtils.showErrorResId(activity, R.string.invalid_input)
    } else {
      val file = ViewUtils.uniqueFile(fragment.getFolder(), param)
      try {
        file.createNewFile()
      } catch (e: Exception) {
        showTextDialog(
            fragment.requireActivity(),
            e.localizedMessage,
            Dimens.getStringRes(R.string.create_error),
            CreateErrorAlert
        )
        // Returning here means the editor never opens, and the list does not reload, for a file
        // that could not be created.
        return
      }
      fragment.startActivity(
          AnkoInternals.createIntent(
              fragment.requireActivity(),
              FileViewAndEditActivity::class.java,
              arrayOf("file" to file,
              "edit" to true)
          )
      )
      fragment.reloadFiles()
    }
  }

}
