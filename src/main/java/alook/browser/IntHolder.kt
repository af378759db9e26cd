/*
 * Mutable box that holds one Int, which callers can read and reassign.
 */
package alook.browser

class IntHolder(@JvmField var value: Int)
