package alook.browser

object OkOnlyAlert {
    /**
     * Registers only the framework OK string, paired with a no-op handler.
     */
    fun configure(builder: me.d_2<out android.content.DialogInterface>) = builder.c(android.R.string.ok, NoOpOkClick::onClick)
}
