/*
 * Holds one static instance, which the CustomToast constructor creates on first use.
 */
package ui.widget;

public final class ToastQueueHolder {
    public static ToastQueueHolder instance;
}
