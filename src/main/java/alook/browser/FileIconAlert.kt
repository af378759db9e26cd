package alook.browser

object FileIconAlert {
    fun configure(builder: me.d_2<out android.content.DialogInterface>) {
        // Sets menu_file and an OK handler that does nothing at all.
        builder.d(R.drawable.menu_file)
        builder.c(android.R.string.ok, OkNoOpClick::onClick)
    }
}
