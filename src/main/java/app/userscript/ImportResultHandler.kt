/*
 * Takes the result of converting an import and drives the install controller with it. Nothing
 * happens unless the controller is still active. If it is, the pending task is cleared and the
 * progress indicator is closed before the result is examined. Plain source and prepared
 * conversions start a download, while a backup or any failure is reported through showError.
 */
package app.userscript

import alook.browser.R

class ImportResultHandler(private val importer: UserScriptInstallController) : (Result<ConversionResult>) -> Unit {
    override fun invoke(result: Result<ConversionResult>) {
        val importer = importer
        if (!importer.active) return
        importer.pendingTask = null
        importer.dismissProgress()
        val error = result.exceptionOrNull()
        if (error == null) {
            when (val payload = result.getOrThrow()) {
                is ConversionResult.Source -> {
                    importer.startDownload(payload.text, null, null, false, null, payload.name)
                }
                is ConversionResult.Prepared -> {
                    payload.conversion.run {
                        // The conversion's enabled flag becomes the controller's new-install flag
                        // before the download starts.
                        importer.isNewInstall = enabled
                        importer.startDownload(content.source)
                    }
                }
                is ConversionResult.Backup -> {
                    // Backups are refused here with an error whose message comes from a string
                    // resource.
                    importer.showError(IllegalArgumentException(importer.activity.getString(R.string.userscript_import_file)))
                }
            }
        } else {
            importer.showError(error)
        }
    }
}
