package state

/** A flag that search.DispatchRunnable's second kind sets once something is ready. */
class FlagHolder {
    @JvmField
    var ready = false
}
