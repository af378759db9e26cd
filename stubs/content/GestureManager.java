/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package content;

public interface GestureManager {
}
