/*
 * Orders queued toasts by duration, lowest first, so 1 is polled before 2.
 */
package ui.widget;

import java.util.Comparator;

public final class ToastOrderComparator implements Comparator<CustomToast> {
    @Override
    public int compare(CustomToast a, CustomToast b) {
        return a.duration - b.duration;
    }
}
