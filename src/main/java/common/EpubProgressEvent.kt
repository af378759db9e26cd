package common

/** How far an EPUB's unpacking has got, in percent; the reader shows it on its pages. */
class EpubProgressEvent(val progress: Int)
