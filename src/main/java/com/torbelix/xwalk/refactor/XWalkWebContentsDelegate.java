/*
 * Declares as abstract each callback the engine makes to the embedder about one web contents, so a
 * concrete subclass has to supply every one of them. The class keeps no state and has no method
 * bodies. The callbacks cover activation, console messages, new contents, closing, fullscreen,
 * browser-control sizes, keyboard events, renderer responsiveness, overlay mode, file choosing and
 * the repost-form warning.
 */
package com.torbelix.xwalk.refactor;

import android.view.KeyEvent;

import org.chromium.components.embedder_support.delegate.WebContentsDelegateAndroid;

/** What the engine asks of the embedder about one web contents; BridgeWebDelegate answers. */
public abstract class XWalkWebContentsDelegate extends WebContentsDelegateAndroid {
    public abstract void activateContents();

    public abstract boolean addMessageToConsole(int level, String message, int lineNumber, String sourceId);

    public abstract boolean addNewContents(boolean isDialog, boolean isUserGesture);

    public abstract void closeContents();

    public abstract boolean controlsResizeView();

    public abstract void enterFullscreenModeForTab(boolean prefersNavigationUI, boolean prefersFullscreenUI);

    public abstract void exitFullscreenModeForTab();

    /**
     * The four height getters and the scroll-reveal policy return plain ints, and this class sets
     * no unit or range on them, so each subclass decides both.
     */
    public abstract int getBottomControlsHeight();

    public abstract int getBottomControlsMinHeight();

    public abstract int getBrowserControlsScrollRevealPolicy();

    public abstract int getTopControlsHeight();

    public abstract int getTopControlsMinHeight();

    public abstract void handleKeyboardEvent(KeyEvent event);

    public abstract boolean isFullscreen();

    public abstract void rendererResponsive();

    public abstract void rendererUnresponsive();

    public abstract void setOverlayMode(boolean useOverlayMode);

    public abstract boolean shouldAnimateBrowserControlsHeightChanges();

    public abstract boolean shouldOverrideRunFileChooser(int processId, int renderId, int mode, String acceptTypes,
            String title, String defaultFilename, boolean capture);

    public abstract void showRepostFormWarningDialog();
}
