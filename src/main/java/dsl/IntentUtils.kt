package dsl

/** Anko's internals under the name these callers use; it is intents.IntentUtils. */
typealias IntentUtils = intents.IntentUtils
