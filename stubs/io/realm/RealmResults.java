package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Part of the small replacement of the Realm database (see RealmStore): the live results of a
 * query, read again after each change. Iterating goes over the results as they were when the
 * iteration started, so deleting while iterating skips nothing.
 */
public class RealmResults<E> extends AbstractList<E> implements RealmCollection<E> {
    private final BaseRealm realm;
    private final RealmQuery<E> query;
    private final Class<E> clazz;
    private List<E> rows;
    private long seen;
    private boolean loaded;

    RealmResults(BaseRealm realm, RealmQuery<E> query, Class<E> clazz, boolean async) {
        this.realm = realm;
        this.query = query;
        this.clazz = clazz;
        // On a thread without a Looper the results load at once here, while Realm's findAllAsync
        // throws IllegalStateException on such a thread.
        loaded = !async || Looper.myLooper() == null;
        if (!loaded) {
            new Handler(Looper.myLooper()).post(() -> {
                loaded = true;
                realm.store.notifyListeners(this);
            });
        }
    }

    private List<E> rows() {
        long now = realm.store.changes;
        if (rows == null || seen != now) {
            rows = query.evaluate();
            seen = now;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return new ArrayList<>(rows()).listIterator(index);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, null, this);
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    @Override
    public boolean isValid() {
        return !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E row : all) {
            RealmObject.deleteFromRealm((RealmModel) row);
        }
        return !all.isEmpty();
    }

    public boolean deleteFirstFromRealm() {
        if (isEmpty()) {
            return false;
        }
        RealmObject.deleteFromRealm((RealmModel) get(0));
        return true;
    }

    public boolean deleteLastFromRealm() {
        if (isEmpty()) {
            return false;
        }
        RealmObject.deleteFromRealm((RealmModel) get(size() - 1));
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.checkOpen();
        realm.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.store.removeListener(this, null);
    }
}
