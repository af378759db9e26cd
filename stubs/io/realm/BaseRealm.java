package io.realm;

import java.io.Closeable;

/**
 * Part of the small replacement of the Realm database (see RealmStore): what typed and dynamic
 * instances share. Each instance counts as one user of its database file; the file is read again
 * once every instance has been closed.
 */
public abstract class BaseRealm implements Closeable {
    final RealmStore store;
    private final boolean counted;
    private boolean closed;

    BaseRealm(RealmStore store, boolean counted) {
        this.store = store;
        this.counted = counted;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    public void cancelTransaction() {
        checkOpen();
        store.cancel();
    }

    public boolean isInTransaction() {
        return !closed && store.writeLock.isHeldByCurrentThread();
    }

    public RealmConfiguration getConfiguration() {
        return store.configuration;
    }

    public String getPath() {
        return store.configuration.getPath();
    }

    public long getVersion() {
        return store.schemaVersion;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (isInTransaction()) {
            cancelTransaction();
        }
        closed = true;
        if (counted) {
            store.release();
        }
    }
}
