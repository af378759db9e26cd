package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Part of the small replacement of the Realm database (see RealmStore): a list field of a model.
 * In a stored object, the model objects added to it are stored too.
 */
public class RealmList<E> extends AbstractList<E> implements RealmCollection<E> {
    final ArrayList<E> items = new ArrayList<>();
    RealmStore store;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        items.addAll(Arrays.asList(objects));
    }

    /**
     * A null element is accepted here, while Realm rejects null in a managed list of model objects
     * with IllegalArgumentException.
     */
    private E stored(E object) {
        if (store != null) {
            store.checkWrite();
            if (object instanceof RealmObject) {
                store.manage((RealmObject) object);
            }
            store.changes++;
        }
        return object;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, stored(object));
    }

    @Override
    public void add(int location, E object) {
        items.add(location, stored(object));
        modCount++;
    }

    @Override
    public E remove(int location) {
        if (store != null) {
            store.checkWrite();
            store.changes++;
        }
        modCount++;
        return items.remove(location);
    }

    @Override
    public boolean isValid() {
        return store == null || store.isOpen();
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean deleteAllFromRealm() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        boolean any = !items.isEmpty();
        for (E item : new ArrayList<>(items)) {
            RealmObject.deleteFromRealm((RealmModel) item);
        }
        items.clear();
        modCount++;
        return any;
    }
}
