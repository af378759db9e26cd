/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package gesture;

public abstract class GestureStateObserver {
    public void onDestroyed() {
    }

    public void onScrollStarted() {
    }

    public void onScrollEnded() {
    }

    public void onFlingStarted() {
    }

    public void onFlingEnded() {
    }

    public void onPinchStarted() {
    }

    public void onPinchEnded() {
    }
}
