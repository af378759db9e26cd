/*
 * Routes web-contents events from the engine to the client side. Window creation and closing,
 * fullscreen changes and file chooser requests go to the bridge's UiClient, and renderer
 * responsiveness goes to its ControlsCallbacks. Browser-control sizes come from the offsets of the
 * content's BrowserControlsManager. The bridge is held as scriptItem and cast back to
 * XWalkContentsClientBridge in each handler, and most handlers skip their work when it is null.
 * Fullscreen state is stored on the bridge, so isFullscreen reports whatever the last enter or
 * exit call set, and media keys go to the system AudioManager.
 */
package app.bridge;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;

import com.torbelix.xwalk.refactor.XWalkWebView;
import com.torbelix.xwalk.refactor.FileChooserParams;
import com.torbelix.xwalk.refactor.UiClient;
import com.torbelix.xwalk.refactor.XWalkContent;
import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;
import com.torbelix.xwalk.refactor.XWalkWebContentsDelegate;

/**
 * Web contents delegate that forwards renderer and UI events to the client bridge.
 */
public final class BridgeWebDelegate extends XWalkWebContentsDelegate {

    public Context context;
    /**
     * Holds the bridge given to the constructor, typed as ScriptItem. Handlers cast it back to
     * XWalkContentsClientBridge to reach uiClient, mXwContents, controlsCallbacks and the
     * fullscreen flag.
     */
    public ScriptItem scriptItem;
    /**
     * Supplies the controls manager for every size getter, and the web contents and URL for the
     * title and navigation handlers.
     */
    public XWalkContent content;

    public BridgeWebDelegate(Context context, XWalkContentsClientBridge bridge, XWalkContent content) {
        this.context = context;
        scriptItem = bridge;
        this.content = content;
    }

    @Override
    public final void activateContents() {
        if (scriptItem != null) {
            XWalkContentsClientBridge bridge = (XWalkContentsClientBridge) scriptItem;
            UiClient client = bridge.uiClient;
        }
    }

    @Override
    public final boolean addMessageToConsole(int level, String message,
                                       int lineNumber, String sourceId) {
        // With no bridge the message is reported as not handled.
        if (scriptItem == null) return false;

        // Maps engine levels to console levels: 0 to TIP, 1 to LOG, 2 to WARNING and 3 to ERROR.
        // Any other value, for example 7, becomes DEBUG and logs a warning.
        ConsoleMessage.MessageLevel msgLevel;
        switch (level) {
            case 0:
                msgLevel = ConsoleMessage.MessageLevel.TIP;
                break;
            case 1:
                msgLevel = ConsoleMessage.MessageLevel.LOG;
                break;
            case 2:
                msgLevel = ConsoleMessage.MessageLevel.WARNING;
                break;
            case 3:
                msgLevel = ConsoleMessage.MessageLevel.ERROR;
                break;
            default:
                msgLevel = ConsoleMessage.MessageLevel.DEBUG;
                Log.w("s8.a1", "Unknown message level, defaulting to DEBUG");
        }

        ConsoleMessage consoleMessage = new ConsoleMessage(message, sourceId, lineNumber, msgLevel);
        XWalkContentsClientBridge bridge = (XWalkContentsClientBridge) scriptItem;
        if (bridge.controlsCallbacks != null && bridge.mXwContents != null) {
            switch (consoleMessage.messageLevel()) {
                case TIP:
                case LOG:
                case WARNING:
                case ERROR:
                    break;
                default:
                    Log.w("com.torbelix.xwalk.refactor.XWalkContentsClientBridge",
                            "Unknown message level, defaulting to DEBUG");
                    break;
            }
            UiClient client = bridge.uiClient;
            consoleMessage.message();
            consoleMessage.lineNumber();
            consoleMessage.sourceId();
        }
        // Returns false on every path, so this method never reports a message as handled.
        return false;
    }

    @Override
    public final boolean addNewContents(boolean isDialog, boolean isUserGesture) {
        XWalkContentsClientBridge clientBridge = (XWalkContentsClientBridge) scriptItem;
        // Dialog requests are declined with false before the client is asked.
        if (isDialog) {
            return false;
        }
        // A window opened from a click arrives with isUserGesture true and is reported as
        // BY_USER_GESTURE. One opened without a gesture is reported as BY_JAVASCRIPT.
        UiClient.InitiateBy initiator = isUserGesture
                ? UiClient.InitiateBy.BY_USER_GESTURE
                : UiClient.InitiateBy.BY_JAVASCRIPT;
        // The client gets a CreateWindowCallback bound to this bridge, and its return value
        // becomes the answer to the engine.
        CreateWindowCallback callback = new CreateWindowCallback(clientBridge);
        return clientBridge.uiClient.onCreateWindowRequested(clientBridge.mXwContents, initiator, callback);
    }

    @Override
    public final void closeContents() {
        if (scriptItem != null) {
            XWalkContentsClientBridge bridge = (XWalkContentsClientBridge) scriptItem;
            // Forwards the close request to the UiClient together with the bridge's view.
            bridge.uiClient.onJavascriptCloseWindow(bridge.mXwContents);
        }
    }

    @Override
    public final boolean controlsResizeView() {
        // Without a controls manager the answer is true. Otherwise it is whatever the manager's
        // needsCapture flag holds at call time.
        BrowserControlsManager manager = content.controlsManager;
        if (manager == null) {
            return true;
        } else {
            return manager.needsCapture;
        }
    }

    @Override
    public final void enterFullscreenModeForTab(boolean prefersNavigationUI, boolean prefersFullscreenUI) {
        if (scriptItem != null) {
            XWalkContentsClientBridge bridge = (XWalkContentsClientBridge) scriptItem;
            // The flag is set before the client is notified, so isFullscreen already returns true
            // if the client queries it inside onFullscreenToggled.
            bridge.fullscreen = true;
            bridge.uiClient.onFullscreenToggled(bridge.mXwContents, true);
        }
    }

    @Override
    public final void exitFullscreenModeForTab() {
        if (scriptItem != null) {
            XWalkContentsClientBridge bridge = (XWalkContentsClientBridge) scriptItem;
            // The flag is cleared before notifying, so isFullscreen already returns false during
            // the client callback.
            bridge.fullscreen = false;
            bridge.uiClient.onFullscreenToggled(bridge.mXwContents, false);
        }
    }

    @Override
    public final int getBottomControlsHeight() {
        // The height getters read fixedBottom, minBottom, fixedTop or minTop from the manager's
        // offsets. They return 0 when there is no manager, so content without browser controls
        // reports no inset.
        BrowserControlsManager manager = content.controlsManager;
        if (manager != null) {
            BrowserControlsManager.Offsets offsets = manager.offsets;
            return offsets.fixedBottom;
        } else {
            return 0;
        }
    }

    @Override
    public final int getBottomControlsMinHeight() {
        BrowserControlsManager manager = content.controlsManager;
        if (manager != null) {
            BrowserControlsManager.Offsets offsets = manager.offsets;
            return offsets.minBottom;
        } else {
            return 0;
        }
    }

    @Override
    public final int getBrowserControlsScrollRevealPolicy() {
        BrowserControlsManager manager = content.controlsManager;
        if (manager != null) {
            BrowserControlsManager.Offsets offsets = manager.offsets;
            // The policy is 1 whenever some fixed control height is non-zero. For example,
            // fixedTop 56 with fixedBottom 0 gives 1, and both at 0 give 0.
            return (offsets.fixedTop == 0 && offsets.fixedBottom == 0) ? 0 : 1;
        }
        return 0;
    }

    @Override
    public final int getTopControlsHeight() {
        BrowserControlsManager manager = content.controlsManager;
        if (manager == null) {
            return 0;
        } else {
            BrowserControlsManager.Offsets offsets = manager.offsets;
            return offsets.fixedTop;
        }
    }

    @Override
    public final int getTopControlsMinHeight() {
        BrowserControlsManager manager = content.controlsManager;
        if (manager == null) {
            return 0;
        } else {
            BrowserControlsManager.Offsets offsets = manager.offsets;
            return offsets.minTop;
        }
    }

    @Override
    public final void handleKeyboardEvent(KeyEvent event) {
        boolean isMediaKey = false;

        // The listed media, mute and headset-hook codes are handed to the system AudioManager, and
        // all other keys skip that step.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_RECORD:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_MEDIA_CLOSE:
            case KeyEvent.KEYCODE_MEDIA_EJECT:
            case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                isMediaKey = true;
        }

        if (isMediaKey) {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mgr.dispatchMediaKeyEvent(event);
        }

        if (scriptItem != null) {
            UiClient client = ((XWalkContentsClientBridge) scriptItem).uiClient;
        }
    }

    /**
     * Reflects the flag written by the enter and exit handlers, and is false when there is no
     * bridge.
     */
    @Override
    public final boolean isFullscreen() {
        return scriptItem != null && ((XWalkContentsClientBridge) scriptItem).fullscreen;
    }

    @Override
    public final void loadingStateChanged(boolean shouldShowLoadingUi) {
        if (scriptItem == null) return;

        String url;
        // Destroyed content passes a null title. Otherwise the web contents' title is trimmed of
        // surrounding whitespace.
        if (content.isDestroyed()) {
            url = null;
        } else {
            url = content.webContents.getTitle().trim();
            if (url == null) url = "";
        }

        // The title goes to the bridge with false as the second argument.
        scriptItem.onTitleChanged(url, false);
    }

    @Override
    public final void navigationStateChanged(int flags) {
        // Acts only when bit 0 of flags is set. For example, flags 5 (binary 101) qualifies and
        // flags 4 does not.
        if (scriptItem != null && (flags & 1) != 0) {
            String url = content.getUrl();
            boolean isEmpty = TextUtils.isEmpty(url);
            UiClient client = ((XWalkContentsClientBridge) scriptItem).uiClient;
        }
    }

    @Override
    public final void rendererResponsive() {
        if (scriptItem != null) {
            ControlsCallbacks callbacks = ((XWalkContentsClientBridge) scriptItem).controlsCallbacks;
            if (callbacks != null) {
                callbacks.onRendererResponsive();
            }
        }
    }

    @Override
    public final void rendererUnresponsive() {
        if (scriptItem != null) {
            // The unresponsive notice carries the bridge's view, while the responsive notice above
            // takes no arguments.
            XWalkContentsClientBridge bridge = (XWalkContentsClientBridge) scriptItem;
            ControlsCallbacks callbacks = bridge.controlsCallbacks;
            if (callbacks != null) {
                callbacks.onRendererUnresponsive(bridge.mXwContents);
            }
        }
    }

    @Override
    public final void setOverlayMode(boolean useOverlayMode) {
        // The overlay-mode switch directly sets compositor visibility on the content.
        content.setCompositorVisible(useOverlayMode);
    }

    @Override
    public final boolean shouldAnimateBrowserControlsHeightChanges() {
        // Browser-control height changes are never animated.
        return false;
    }

    @Override
    public final boolean shouldOverrideRunFileChooser(int processId, int renderId, int mode,
                                     String acceptTypes, String title, String defaultFilename,
                                     boolean capture) {
        if (scriptItem != null) {
            XWalkContentsClientBridge bridge = (XWalkContentsClientBridge) scriptItem;
            // The params object carries the bridge, process id, render id and mode. The client
            // receives it synchronously, and useDefault is read right after openFileChooser
            // returns.
            FileChooserParams fileChooser = new FileChooserParams(bridge, processId, renderId, mode);
            bridge.uiClient.openFileChooser(fileChooser);
            // Returns true, meaning the request is overridden, unless the client left useDefault
            // set. In that case it returns false.
            return !fileChooser.useDefault;
        }
        return false;
    }

    @Override
    public final void showRepostFormWarningDialog() {
        if (scriptItem == null) return;

        XWalkWebView contents = ((XWalkContentsClientBridge) scriptItem).mXwContents;
        // Resets the content's metadata only when both the content and its metadata exist. No
        // dialog is shown here.
        if (contents.content != null) {
            MetadataJson metadata = contents.content.metadata;
            if (metadata != null) {
                metadata.reset();
            }
        }

    }
}
