/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content_public.browser;

public final class NavigationEntry {
    private final int index;
    private final String url;
    private String title;
    private int httpStatusCode;

    public NavigationEntry(int index, String url, String title, int httpStatusCode) {
        this.index = index;
        this.url = url;
        this.title = title;
        this.httpStatusCode = httpStatusCode;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    /**
     * In this stub this returns the same address as getUrl, while Chromium keeps the original,
     * pre-redirect address separately.
     */
    public String getOriginalUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void update(String title, int httpStatusCode) {
        this.title = title;
        this.httpStatusCode = httpStatusCode;
    }
}
