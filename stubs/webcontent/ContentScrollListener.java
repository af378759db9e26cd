/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package webcontent;

public abstract class ContentScrollListener {
    public abstract void onDestroyed();

    public abstract void onScrollOffsetChanged();
}
