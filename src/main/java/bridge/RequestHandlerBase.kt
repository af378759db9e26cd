package bridge

import app.bridge.SingleResultGuard

/** A PermissionPrompter that takes the engine's requests as handleRequest and cancelRequest. */
abstract class RequestHandlerBase : PermissionPrompter {
    abstract fun handleRequest(request: SingleResultGuard)

    abstract fun cancelRequest(request: SingleResultGuard)

    override fun show(request: SingleResultGuard) = handleRequest(request)

    override fun cancel(request: SingleResultGuard) = cancelRequest(request)
}
