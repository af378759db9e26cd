package app.ebook.txt

/** The regular-expression flags and group the chapter-heading search uses. */
class ChapterPattern(val flags: Int, val group: Int)
