package ziperror

/** zip4j's error under the name the zip action uses. */
typealias ArchiveException = net.lingala.zip4j.exception.ZipException
