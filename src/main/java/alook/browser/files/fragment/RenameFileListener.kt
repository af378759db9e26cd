package alook.browser.files.fragment

import ea.c_2
import java.io.File

class RenameFileListener(
    private val zip: c_2,
    private val fragment: FileViewFragment,
    private val file: File
) : (String) -> Unit {
    override fun invoke(password: String) {
        // An empty password leaves the zip untouched before extraction.
        if (password.isNotEmpty()) zip.n(password)
        fragment.extractEntries(zip, file)
    }
}
