/*
 * Wraps ArrayList so that each overridden mutator first calls the subclass's ensureMutable hook
 * and only then delegates to the inherited method. If the hook throws, the delegate never runs and
 * the list is left unchanged. The overrides are final, so subclasses cannot skip the hook for
 * these methods.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that calls {@link #ensureMutable()} before every modification.
 */
public abstract class LockableArrayList<E> extends ArrayList<E> {

    /**
     * Passes the capacity straight to ArrayList, which throws IllegalArgumentException for a
     * negative value.
     */
    public LockableArrayList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Called before the list is modified.
     */
    public abstract void ensureMutable();

    @Override
    public final boolean add(E e) {
        ensureMutable();
        return super.add(e);
    }

    @Override
    public final boolean addAll(Collection<? extends E> c) {
        ensureMutable();
        return super.addAll(c);
    }

    @Override
    public final void clear() {
        // The hook runs before any check on the contents. Clearing an empty list, or removing an
        // absent object, still calls ensureMutable.
        ensureMutable();
        super.clear();
    }

    @Override
    public final E remove(int index) {
        ensureMutable();
        return super.remove(index);
    }

    @Override
    public final boolean removeAll(Collection<?> c) {
        ensureMutable();
        return super.removeAll(c);
    }

    /**
     * removeRange is widened from protected to public here, so outside callers can drop the range
     * [fromIndex, toIndex).
     */
    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public final boolean retainAll(Collection<?> c) {
        ensureMutable();
        return super.retainAll(c);
    }

    @Override
    public final E set(int index, E element) {
        ensureMutable();
        return super.set(index, element);
    }

    @Override
    public final void add(int index, E element) {
        ensureMutable();
        super.add(index, element);
    }

    @Override
    public final boolean addAll(int index, Collection<? extends E> c) {
        ensureMutable();
        return super.addAll(index, c);
    }

    @Override
    public final boolean remove(Object o) {
        ensureMutable();
        return super.remove(o);
    }
}
