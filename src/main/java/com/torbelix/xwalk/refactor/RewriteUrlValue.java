/*
 * Holds a URL paired with an integer transition type; until nativeInit or the setters assign them,
 * the URL is null and the type is zero.
 */
package com.torbelix.xwalk.refactor;

public class RewriteUrlValue {
    private String url;
    private int transitionType;

    private void nativeInit(String inUrl, int inTransitionType) {
        this.url = inUrl;
        this.transitionType = inTransitionType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public String getUrl() {
        return url;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
