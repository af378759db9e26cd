package com.torbelix.xwalk.refactor;

/**
 * Shows the geolocation prompt for an origin on the UI thread. The token stands for the content
 * that asked; the page's answer comes back through XWalkGeolocationPermissions.Callback.
 */
public final class PromptRunnable implements Runnable {
    public final XWalkContent.PromptToken token;
    public final String origin;
    public static XWalkGeolocationPermissions.Callback pending;

    public PromptRunnable(XWalkContent.PromptToken token, String origin) {
        this.token = token;
        this.origin = origin;
    }

    @Override
    public void run() {
        // The stand-in engine's pages have no script to ask for a location, so no prompt is ever
        // queued here; nothing is shown.
    }
}
