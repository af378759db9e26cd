/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base;

public interface Callback<T> {
    void onResult(T result);
}
