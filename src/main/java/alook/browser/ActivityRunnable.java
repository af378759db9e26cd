/*
 * Runs one of two deferred jobs, chosen by kind. Kind 0 hands a cover-update task to the browser
 * activity; any other kind reads a counter's value and reports it to a listener.
 */
package alook.browser;

import events.Counter;

public final class ActivityRunnable implements Runnable {
  public final Object target;
  public final Object wait;

  public final int kind;

  public ActivityRunnable(int i, Object obj, Object obj2) {
    this.kind = i;
    this.target = obj;
    this.wait = obj2;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        ((BrowserActivity) this.target).handleCoverUpdate((BrowserActivity.CoverUpdateTask) this.wait);
        return;
      default: {
        Counter counter = (Counter) this.target;
        Counter.Listener listener = (Counter.Listener) this.wait;
        int count;
        // The count is copied while the counter's lock is held, and the listener is called only
        // after the lock is released.
        synchronized (counter.lock) {
          count = counter.count;
        }
        listener.onCount(count);
        return;
      }
    }
  }
}
