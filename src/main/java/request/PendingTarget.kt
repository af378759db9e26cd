package request

import com.bumptech.glide.request.FutureTarget

/** A Glide download still in flight, kept so it can be cancelled. */
typealias PendingTarget<R> = FutureTarget<R>
