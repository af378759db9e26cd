/* Stand-in for the web engine's load parameters (engine code under a renamed package). */
package content;

public final class LoadUrlParams {
    public final String url;
    public boolean hasUserGesture;
    public int transitionType;
    public int userAgentOverrideOption;

    public LoadUrlParams(String url) {
        this.url = url;
    }
}
