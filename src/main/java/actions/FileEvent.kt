package actions

/** Posted on the app's event bus when files changed on disk; open file lists reload. */
class FileEvent
