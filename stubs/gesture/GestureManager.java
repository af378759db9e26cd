/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package gesture;

public interface GestureManager {
}
