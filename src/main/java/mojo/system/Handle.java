/*
 * Base contract for every handle type. It is Closeable with a close that declares no checked
 * exception, and it exposes validity, flags, a position and a Session view.
 */
package mojo.system;

import java.io.Closeable;

public interface Handle extends Closeable {
    @Override
    void close();

    Flags getFlags();

    long getPosition();

    Session getReader();

    boolean isValid();
}
