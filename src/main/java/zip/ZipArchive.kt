package zip

/** zip4j's archive under the name the unzip actions use. */
typealias ZipArchive = net.lingala.zip4j.core.ZipFile
