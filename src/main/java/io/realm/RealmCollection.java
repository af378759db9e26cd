/*
 * Extends the standard Collection contract with one boolean-returning method.
 */
package io.realm;

import java.util.Collection;

public interface RealmCollection <E> extends Collection<E> {

    boolean c();
}
