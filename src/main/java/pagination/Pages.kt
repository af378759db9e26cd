package pagination

/** The pages of a chapter with no content of its own: its title as the one page. */
fun String.splitPages(): ArrayList<Any> = arrayListOf(this)
