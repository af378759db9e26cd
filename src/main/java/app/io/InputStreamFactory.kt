package app.io

/** The HTTP client a script fetch runs on. */
typealias InputStreamFactory = okhttp3.OkHttpClient

/** A running HTTP call, which a cancel stops. */
typealias RequestHandle = okhttp3.Call
