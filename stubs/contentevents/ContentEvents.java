/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package contentevents;

/** The web contents' event listeners; the engine stand-in sends them no events. */
public final class ContentEvents {
    public interface Listener {
    }

    public interface ForwardListener {
    }
}
