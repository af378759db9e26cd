package tasks

import java.util.ArrayDeque

/** Jobs run one at a time, each when process() is called on the queue. */
class TaskQueue(private val jobs: ArrayDeque<Runnable>) {
    fun isIdle(): Boolean = jobs.isEmpty()

    /** Runs the next job. */
    fun process() {
        jobs.poll()?.run()
    }

    companion object {
        /** Read by the runnable that drives a queue before it looks at it. */
        const val limit = 0
    }
}
