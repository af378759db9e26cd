package gallery

/** The full-screen image gallery under the name BaseBrowserActivity uses. */
typealias ImageGalleryView = GalleryView
