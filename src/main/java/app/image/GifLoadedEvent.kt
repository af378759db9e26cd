package app.image

/** Posted when an animated image has loaded, so the gallery can refresh its toolbar. */
class GifLoadedEvent
