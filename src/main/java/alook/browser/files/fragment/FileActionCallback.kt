/*
 * Function-typed callback bound to one file; every invocation opens that file through the
 * activity.
 */
package alook.browser.files.fragment

import alook.browser.files.activity.FileActivity

import alook.browser.openFile

import java.io.File

class FileActionCallback(private val activity: FileActivity, private val file: File) :
    (Int) -> Unit {
    override fun invoke(p1: Int) {
        performAction(p1)
    }

    /**
     * The argument is not used.
     */
    fun performAction(arg: Int) {
        activity.openFile(file)
    }
}
