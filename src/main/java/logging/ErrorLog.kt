package logging

/** The error logger under the name the file list calls. */
typealias ErrorLog = Logger2
