/*
 * Stacks a full-size SurfaceView, where the engine draws, under a full-size FrameLayout for
 * anchored views; adding them in that order puts the container on top. As a SurfaceHolder callback
 * it keeps surfaceControl set from surface creation until destruction, and release clears it and
 * detaches both children.
 */
package com.torbelix.xwalk.refactor;

import android.content.Context;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import app.bridge.BrowserControlsManager;

import org.chromium.ui.base.WindowAndroid;

/**
 * The surface the engine composites a page into, with a container above it for the views the
 * page anchors (popups, selection handles). nativePtr is the native compositor, 0 once released.
 */
public final class XWalkCompositorView extends FrameLayout implements SurfaceHolder.Callback {
    public long nativePtr;
    public final int surfaceHandle;
    public WindowAndroid window;
    public final SurfaceView surfaceView;
    public final SurfaceHolder surfaceHolder;
    public final FrameLayout container;
    public final View contentView;
    public Object callbacks;
    public BrowserControlsManager controlsManager;
    public boolean translucent;
    public SurfaceControl surfaceControl;

    public XWalkCompositorView(Context context) {
        super(context);
        this.surfaceView = new SurfaceView(context);
        this.surfaceHolder = surfaceView.getHolder();
        // The holder's identity hash stays fixed for this holder, though two objects can share
        // one.
        this.surfaceHandle = System.identityHashCode(surfaceHolder);
        this.container = new FrameLayout(context);
        this.contentView = this;
        // Both children fill the view, since -1 is MATCH_PARENT in each dimension.
        addView(surfaceView, new LayoutParams(-1, -1));
        addView(container, new LayoutParams(-1, -1));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceControl = surfaceView.getSurfaceControl();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceControl = null;
    }

    /**
     * Afterwards the fields still refer to the removed surface view and container.
     */
    public void release() {
        surfaceControl = null;
        removeAllViews();
    }
}
