/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package content;

/** The token a content view registers its gesture listening under. */
public final class GestureToken {
}
