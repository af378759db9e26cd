package childprocess

/** A player's host as search.DispatchRunnable's last kind sees it: a reset of the player through its callbacks. */
class PlayerHolder(@JvmField val callbacks: Callbacks) {
    interface Callbacks {
        fun resetPlayer()
    }
}
