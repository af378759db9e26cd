package app.result

/** Kotlin's Result as Java callers hand it over: boxed, or the bare value or failure. */
object ResultUtils {
    @JvmStatic fun failure(error: Throwable): java.io.Serializable = Result.failure<Any?>(error)

    @Suppress("UNCHECKED_CAST")
    fun <T> asResult(value: Any?): Result<T> = if (value is Result<*>) value as Result<T> else Result.success(value as T)
}
