package app.notifications

import app.bridge.SingleResultGuard

/** Hands the user's answer to a website permission request back to the page. */
class PermissionToggleAction(private val request: SingleResultGuard) : (Boolean) -> Unit {
    override fun invoke(allowed: Boolean) = request.complete(allowed)
}
