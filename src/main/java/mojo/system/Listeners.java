/*
 * Declares Listener, a callback that receives one int per event.
 */
package mojo.system;

public interface Listeners {
    public interface Listener {
        void onEvent(int value);
    }
}
