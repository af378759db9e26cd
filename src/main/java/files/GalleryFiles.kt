package files

import actions.FolderSiteManager
import alook.browser.BaseBrowserActivity
import java.io.File

/** Copies a local image into Pictures (FolderSiteManager does the work). */
fun saveImageToGallery(activity: BaseBrowserActivity, image: File) = FolderSiteManager.saveImageToGallery(activity, image)
