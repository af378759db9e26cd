/*
 * Deletes each file listed in the directory whose name is not in keepNames; clean only calls
 * invoke.
 */
package tabs

import alook.browser.ViewUtils
import java.io.File

class StaleFileCleaner(private val keepNames: List<String>) : (File) -> Unit {
  override fun invoke(dir: File) {
    ViewUtils.listFilesSafe(dir).forEach { file ->
      if (file.name !in keepNames) file.delete()
    }
  }

  fun clean(dir: File) = invoke(dir)
}
