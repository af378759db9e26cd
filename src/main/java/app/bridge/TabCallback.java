package app.bridge;

/** An answer the page is waiting for from the browser's UI. */
public abstract class TabCallback {
}
