/*
 * Wraps a platform Toast around a text view and feeds it into one global queue, so toasts show one
 * at a time. makeText inflates the layout and records the text and priority. enqueue drops the
 * toast if the same object or equal text is already showing or waiting, and starts the queue when
 * nothing is showing. On low-end devices the view sits in a FrameLayout built on a context that
 * reports no hardware acceleration.
 */
package ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import alook.browser.R;

import org.chromium.base.SysUtils;

public final class CustomToast {
    public Toast toast;
    // Ordering key in the toast queue
    public int duration;
    public CharSequence message;
    public FrameLayout container;

    public CustomToast(Context context, TextView customView) {
        // Only low-end devices get the wrapping container; elsewhere the custom view is set on the
        // toast directly.
        if (SysUtils.isLowEndDevice())
            container = new FrameLayout(new FlagStrippingContext(context));
        if (ToastQueueHolder.instance == null)
            ToastQueueHolder.instance = new ToastQueueHolder();
        toast = new Toast(context);
        if (container != null) {
            container.removeAllViews();
            if (customView != null) {
                // -2 is WRAP_CONTENT, used for both width and height.
                container.addView(customView, -2, -2);
                toast.setView(container);
            } else
                toast.setView(null);
        } else
            toast.setView(customView);
        toast.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset() + 0);
    }

    @SuppressLint("ShowToast")
    public static CustomToast makeText(Context context, CharSequence text) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
        if (text != null) {
            view.setText(text);
            view.announceForAccessibility(text);
        }
        CustomToast result = new CustomToast(context, view);
        result.toast.setDuration(Toast.LENGTH_SHORT);
        // Every toast made here gets priority 1, the value ToastOrderComparator sorts by.
        result.duration = 1;
        result.message = text;
        return result;
    }

    public void enqueue() {
        if (ToastQueue.instance == null)
            ToastQueue.instance = new ToastQueue();
        ToastQueue queue = ToastQueue.instance;
        // Skip toasts that are already showing or waiting with the same text
        boolean exists = queue.current != null && (queue.current == this || TextUtils.equals(queue.current.message, message));
        if (!exists)
            for (CustomToast element : queue.queue)
                if (element == this || TextUtils.equals(element.message, message)) {
                    exists = true;
                    break;
                }
        // Adding to an idle queue shows this toast at once; otherwise it waits for the scheduler
        // to advance the queue.
        if (!exists) {
            queue.queue.add(this);
            if (queue.current == null)
                queue.showNext();
        }

    }
}
