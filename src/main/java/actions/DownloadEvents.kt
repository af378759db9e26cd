package actions

/** Posted on the app event bus when download records were added, removed or changed. */
class RefreshEvent

/** Posted on the app event bus when a download finished. */
class DownloadCompleteEvent

/** Posted on the app event bus when a downloaded file was changed. */
class FileUpdatedEvent

typealias DownloadsChangedEvent = RefreshEvent
