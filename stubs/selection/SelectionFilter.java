/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package selection;

/** Filters the selection menu through its delegate. */
public final class SelectionFilter {
    public Object delegate;
}
