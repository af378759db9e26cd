/*
 * Ends the process with exit status zero; the Nothing return type means the call never returns.
 */
package alook.browser

object ExitAction { fun exit(): Nothing = kotlin.system.exitProcess(0) }
