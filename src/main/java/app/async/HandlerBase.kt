package app.async

import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Shared base type, so asyncHandler can hold any MainCoroutineDispatcher-derived handler.
 */
abstract class HandlerBase : MainCoroutineDispatcher()
