package filetype

/** The file list's name order: digit runs compare by value ("a9" before "a10"). */
typealias NameComparator = app.file.NaturalFileNameComparator
