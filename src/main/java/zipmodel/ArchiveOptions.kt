package zipmodel

import net.lingala.zip4j.model.ZipParameters

/** A zip entry's header (zip4j) under the name the progress update uses. */
typealias EntryHeader = net.lingala.zip4j.model.FileHeader

/** zip4j's ZipParameters with the property names the zip action sets. */
class ArchiveOptions : ZipParameters() {
    var encryptFiles: Boolean
        get() = isEncryptFiles
        @JvmName("encryptFilesValue") set(value) { isEncryptFiles = value }
    val includeRootFolder: Boolean get() = isIncludeRootFolder
    val readHiddenFiles: Boolean get() = isReadHiddenFiles
    /** The folder entry paths are taken relative to. */
    var rootFolderPath: String?
        get() = defaultFolderPath
        set(value) { defaultFolderPath = value }
}
