/*
 * Context built as a left-leaning chain: each node holds one element plus the context to its left,
 * and size and containsAll treat the innermost left as a single element. Fold visits the left side
 * first, so elements come out in the order they were added, while get starts from the newest
 * element and returns the first match. Equality compares sizes and then looks each element up by
 * key, so element order does not affect it.
 */
package coroutine

import java.io.Serializable

class CombinedContext(
    val element: CoroutineContext.Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur: CombinedContext? = this
        while (true) {
            cur!!.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is CombinedContext &&
                other.size() == size() && other.containsAll(this)
    }

    // Number of elements in this chain; the innermost left context is a single element
    private fun size(): Int {
        var cur = this
        // Starts at 2 for this node's element and its left; for example, [A, B, C] has one nested
        // node, giving 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    // Checks that every element of the given context is present in this one
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as CoroutineContext.Element)
            }
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean = get(element.key) == element

    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // fast road
        element[key]?.let { return left }

        // Otherwise the key is removed from the left side; an unchanged left keeps this node, and
        // an empty left leaves only this element.
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun toString(): String =
            "[${fold("") { acc, element ->
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }}]"
}
