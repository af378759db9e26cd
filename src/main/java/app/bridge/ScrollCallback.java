/*
 * Abstract receiver for scroll positions l and t, together with a clamp flag.
 */
package app.bridge;

public abstract class ScrollCallback {
    public abstract void onScroll(int l, int t, boolean clamp);
}
