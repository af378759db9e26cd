package action

/** Anko contexts for building views under the name these callers use; it is app.action.ContextFactory. */
typealias ContextFactory = app.action.ContextFactory
