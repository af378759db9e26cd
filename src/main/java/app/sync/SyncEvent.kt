package app.sync

/** Posted on the app event bus when a bookmark sync run ends. */
class SyncEvent
