package com.torbelix.xwalk.refactor;

/**
 * A page's request to choose files. The UI client clears useDefault when it shows its own
 * chooser; the engine's default chooser is used otherwise.
 */
public final class FileChooserParams {
    public final XWalkContentsClientBridge bridge;
    public final int processId;
    public final int renderId;
    public final int mode;
    public boolean useDefault = true;

    public FileChooserParams(XWalkContentsClientBridge bridge, int processId, int renderId, int mode) {
        this.bridge = bridge;
        this.processId = processId;
        this.renderId = renderId;
        this.mode = mode;
    }
}
