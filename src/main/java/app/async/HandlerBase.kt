package app.async

import ea.k_2

/**
 * Shared base type, so asyncHandler can hold any k_2-derived handler.
 */
abstract class HandlerBase : k_2()
