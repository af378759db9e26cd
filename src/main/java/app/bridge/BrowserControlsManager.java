/*
 * Draws the host's fixed top and bottom toolbars through the compositor and decides when they are
 * shown or hidden. The toolbars are captured into bitmaps, registered in the compositor's resource
 * cache, and passed with offsets and layout through N calls on the compositor pointer. attach,
 * setSize, setVisible and updateEnabled first call reset, then push offsets and call
 * scheduleUpdate. scheduleUpdate posts a single ControlsUpdateTask, which reads the public state
 * flags and chooses between uploading toolbars and calling notifyNative. Gesture and touch
 * callbacks keep the same flags current, and a nonzero pendingToken blocks uploads until the next
 * reset.
 */
package app.bridge;

import J.N;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torbelix.xwalk.refactor.XWalkCompositorView;
import com.torbelix.xwalk.refactor.XWalkWebView;

import gesture.GestureManager;
import gesture.GestureStateObserver;

import org.chromium.base.Callback;
import org.chromium.content.browser.GestureListenerManagerImpl;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.EventForwarder;
import org.chromium.ui.resources.ResourceManager;

import resource.BitmapResourceLoader;
import resource.ResourceWrapper;

import uiresource.ResourceRemovedEvent;

public final class BrowserControlsManager {
    public static final class Offsets {
        public final int topInset;
        public final int bottomInset;
        public final int fixedTop;
        public final int minTop;
        public final int fixedBottom;
        public final int minBottom;

        /**
         * Each value must be zero or more, and a minimum can only exist beside a nonzero fixed
         * height and must stay below it. For example, fixedTop 56 with minTop 0 passes, fixedTop
         * 56 with minTop 56 throws, and fixedTop 0 with minTop 10 throws.
         */
        public Offsets(int topInset, int bottomInset, int fixedTop, int minTop, int fixedBottom, int minBottom) {
            if (topInset < 0 || bottomInset < 0 || fixedTop < 0 || fixedBottom < 0
                    || minTop < 0 || minBottom < 0
                    || (fixedTop != 0 ? minTop >= fixedTop : minTop != 0)
                    || (fixedBottom != 0 ? minBottom >= fixedBottom : minBottom != 0)) {
                throw new IllegalArgumentException(
                        "Fixed bars belong in fixedTop/fixedBottom; movable min < height");
            }
            this.topInset = topInset;
            this.bottomInset = bottomInset;
            this.fixedTop = fixedTop;
            this.minTop = minTop;
            this.fixedBottom = fixedBottom;
            this.minBottom = minBottom;
        }
    }

    /**
     * Implemented by the embedder that owns the toolbar views: the manager reads its container and
     * its top and bottom views, and tells it whether content is visible and whether hiding is
     * allowed.
     */
    public interface ControlsHost {
        void setContentVisible(boolean visible);

        ViewGroup getContainer();

        void setHideEnabled(boolean hideEnabled);

        void setOffsets(float topControlsOffset, boolean topControlsMinHeightChanged, int topControlsMinHeight);

        View getBottomView();

        View getTopView();
    }

    public final XWalkWebView contentView;
    public final XWalkCompositorView compositor;
    public Offsets offsets;
    public ControlsHost host;
    /**
     * Last height passed to setSize, before it is capped by maxViewHeight.
     */
    public int rawHeight;
    /**
     * Height the controls layout is sized from: min(rawHeight, maxViewHeight). layoutViews,
     * pushOffsets and the hit tests all subtract the insets from it.
     */
    public int maxHeight;
    public int viewHeight;
    public int maxViewHeight;
    public float density;
    /**
     * Bumped on every attach. uploadToolbars recaptures whenever this differs from
     * lastSyncedVersion, and a zero lastSyncedVersion always forces a recapture because the
     * version starts at 1.
     */
    public long version;
    public long lastSyncedVersion;
    /**
     * Set from the result of the upload call in uploadToolbars. While it is nonzero, uploads and
     * scheduled updates are skipped; reset clears it.
     */
    public long pendingToken;
    public boolean featureEnabled;
    public boolean settingEnabled;
    /**
     * Keeps at most one ControlsUpdateTask queued; the task clears it when it runs.
     */
    public boolean updatePosted;
    public boolean controlsEnabled;
    public boolean visible;
    public boolean needsRefresh;
    public boolean needsCapture;
    public boolean hideDeferred;
    public boolean locked;
    public boolean destroyed;
    public boolean touchActive;
    public boolean pinchActive;
    public boolean scrollActive;
    public boolean flingActive;
    public boolean canHide;
    public boolean canRender;
    public boolean forceLayout;
    public WebContents webContents;
    public GestureManager gestureManager;
    public boolean needsUpdate;
    public float controlsRatio;
    public int viewportWidth;
    public int viewportHeight;
    public BitmapResourceLoader resourceCache;
    /**
     * Indexed as [buffer][slot], where slot 0 is the top toolbar and slot 1 the bottom toolbar. A
     * zero id means the slot is empty.
     */
    public final int[][] toolbarResourceIds;
    public int activeIndex;
    /**
     * Incremented for every capture attempt and passed with each resource id and with the upload
     * request, so the two calls refer to the same capture.
     */
    public long uploadCount;
    public final TouchForwardingLayout controlsLayout;
    public View attachedView;
    public ViewTreeObserver treeObserver;
    public FrameCommitCallback frameCallback;
    /**
     * Only registered on the host container once an upload has been requested. A detach then
     * returns the controls to the shown state.
     */
    public final View.OnAttachStateChangeListener detachListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onDetached();
                }
            };
    /**
     * A start callback only sets its flag. The matching end callback clears it and schedules an
     * update, so hiding is reconsidered only after the gesture finishes.
     */
    public final GestureStateObserver gestureListener =
            new GestureStateObserver() {
                @Override
                public void onDestroyed() {
                    // Only the reference is dropped here; no listener is removed.
                    gestureManager = null;
                }

                @Override
                public void onScrollEnded() {
                    scrollActive = false;
                    scheduleUpdate();
                }

                @Override
                public void onScrollStarted() {
                    scrollActive = true;
                }

                @Override
                public void onFlingEnded() {
                    flingActive = false;
                    scheduleUpdate();
                }

                @Override
                public void onFlingStarted() {
                    flingActive = true;
                }

                @Override
                public void onPinchEnded() {
                    pinchActive = false;
                    scheduleUpdate();
                }

                @Override
                public void onPinchStarted() {
                    pinchActive = true;
                }
            };

    /**
     * Registers itself on the compositor and records the current density, so setSize can later
     * tell whether the density changed.
     */
    public BrowserControlsManager(XWalkWebView contentView, XWalkCompositorView compositor) {
        this.featureEnabled = true;
        this.settingEnabled = true;
        this.offsets = new Offsets(0, 0, 0, 0, 0, 0);
        this.version = 1;
        this.needsUpdate = true;
        this.toolbarResourceIds = new int[2][2];
        this.maxViewHeight = Integer.MAX_VALUE;
        this.needsCapture = true;
        this.canRender = true;
        this.visible = true;
        this.controlsEnabled = true;
        this.contentView = contentView;
        this.compositor = compositor;
        compositor.controlsManager = this;
        this.density = compositor.window.d.d;
        this.controlsLayout = new TouchForwardingLayout(contentView.getContext(), this);
    }

    /**
     * Returns to the shown state, with content visible and hiding disabled. needsUpdate makes the
     * next upload capture fresh bitmaps.
     */
    public final void onDetached() {
        this.reset();
        this.notifyNative(1, 1, false);
        this.visible = true;
        ControlsHost host = this.host;
        if (host != null) {
            host.setContentVisible(true);
            this.host.setHideEnabled(false);
        }

        this.needsUpdate = true;
    }

    /**
     * Sends the stored ratio, force flag and viewport size. It does nothing once destroyed or
     * while the compositor pointer is zero.
     */
    public final void applyLayout() {
        if (!this.destroyed) {
            long cc = this.compositor.nativePtr;
            if (cc != 0L) {
                N._V_ZFIIJ(0, this.forceLayout, this.controlsRatio, this.viewportWidth, this.viewportHeight, cc);
            }

        }
    }

    public final void pushOffsets() {
        if (!this.destroyed) {
            long cc = this.compositor.nativePtr;
            if (cc != 0L) {
                if (this.viewHeight > 0) {
                    int totalHeight = this.maxHeight;
                    Offsets o = this.offsets;
                    // The sum is done in long so that large insets cannot overflow. With maxHeight
                    // 2000, insets 100 and 50, and fixed bars 56 and 48, the sum is 254, which is
                    // below 2000, so the offsets are sent. Nothing is sent when the insets and
                    // bars use the whole height.
                    if ((long) totalHeight > (long) o.topInset + (long) o.bottomInset + (long) o.fixedTop + (long) o.fixedBottom) {
                        N._V_ZFIIIIIIIIJJ(0, this.needsCapture, this.density, this.viewHeight, totalHeight, o.topInset, o.bottomInset, o.fixedTop, o.minTop, o.fixedBottom, o.minBottom, cc, this.version);
                    }
                }
            }
        }
    }

    /**
     * Removes the listener and forwarder from the old contents before switching. Without this,
     * gesture callbacks from the previous page would keep changing the flags.
     */
    public final void setWebContents(WebContents webContents) {
        TouchForwardingLayout layout = this.controlsLayout;
        layout.resetTouch();
        layout.forwarder = null;
        this.controlsLayout.removeAllViews();
        if (this.gestureManager != null) {
            GestureStateObserver gli = this.gestureListener;
            GestureListenerManagerImpl glmi = (GestureListenerManagerImpl) gestureManager;
            // The listener is removed from the internal list only if the first removal reported
            // success and the manager's j field is nonzero.
            boolean removed = glmi.b.c(gli);
            if (glmi.j != 0L && removed) {
                glmi.d.remove(gli);
                glmi.j();
            }
        }

        this.gestureManager = null;
        this.webContents = webContents;
        this.reset();
        if (webContents != null) {
            TouchForwardingLayout newLayout = this.controlsLayout;
            EventForwarder fwd = webContents.w();
            newLayout.resetTouch();
            newLayout.forwarder = fwd;
            // The new contents' gesture manager gets this manager's observer, so scroll, fling and
            // pinch ends trigger scheduleUpdate.
            GestureListenerManagerImpl glm = GestureListenerManagerImpl.e(webContents);
            this.gestureManager = glm;
            ((GestureListenerManagerImpl) gestureManager).c(this.gestureListener, 0);

        }
    }

    /**
     * Clears every gesture and touch flag and the pending token, so nothing from an earlier state
     * blocks the next upload. needsRefresh is set to true, so the next task takes the show path.
     */
    public final void reset() {
        this.detachViewListeners();
        long cc = this.compositor.nativePtr;
        if (cc != 0L) {
            N._V_J(1, cc);
        }

        this.pendingToken = 0L;
        this.flingActive = false;
        this.scrollActive = false;
        this.pinchActive = false;
        this.touchActive = false;
        this.needsRefresh = true;
        this.hideDeferred = false;
    }

    /**
     * Returns true when height is 0, because there is no bar to capture and the slot stays 0. The
     * view must be exactly viewHeight wide and height tall, otherwise it returns false. On success
     * the bitmap gets a new view id, which is stored in toolbarResourceIds[index][resourceSlot]
     * and loaded at once.
     */
    public final boolean captureToolbar(View toolbar, int resourceSlot, int height, int index) {
        if (height == 0) {
            return true;
        } else if (toolbar != null && toolbar.getWidth() == this.viewHeight && toolbar.getHeight() == height) {
            Trace.beginSection("AlookControls.CaptureToolbar");

            boolean captured;
            try {
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(this.viewHeight, height, android.graphics.Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                toolbar.draw(canvas);
                int resId = View.generateViewId();
                ResourceWrapper resource = new ResourceWrapper();
                resource.setBitmap(bitmap);
                this.resourceCache.registerResource(resId, resource);
                this.toolbarResourceIds[index][resourceSlot] = resId;
                Trace.beginSection("AlookControls.UploadToolbar");
                try {
                    this.resourceCache.loadResource(resId);
                } finally {
                    Trace.endSection();
                }

                captured = true;
            } catch (RuntimeException | OutOfMemoryError e) {
                return false;
            } finally {
                Trace.endSection();
            }

            return captured;
        } else {
            return false;
        }
    }

    /**
     * The frame callback is unregistered only while the observer is still alive. All three
     * references are always nulled.
     */
    public final void detachViewListeners() {
        if (this.attachedView != null) {
            this.attachedView.removeOnAttachStateChangeListener(this.detachListener);
        }

        if (this.treeObserver != null && this.treeObserver.isAlive() && this.frameCallback != null) {
            this.treeObserver.unregisterFrameCommitCallback(this.frameCallback);
        }

        this.attachedView = null;
        this.treeObserver = null;
        this.frameCallback = null;
    }

    /**
     * A different previous host is told to stop hiding. A null host frees both buffers and zeroes
     * lastSyncedVersion, so the next host starts with a full capture.
     */
    public final void attach(Offsets offsets, ControlsHost host) {
        this.controlsLayout.resetTouch();
        this.reset();
        ControlsHost previous = this.host;
        if (previous != null && previous != host) {
            previous.setHideEnabled(false);
        }

        this.offsets = offsets;
        this.host = host;
        if (host == null) {
            this.releaseResources(0);
            this.releaseResources(1);
            this.lastSyncedVersion = 0L;
        }

        if (host != null) {
            // With no fixed bars there is nothing to hide, so the controls are forced visible.
            if (offsets.fixedTop == 0 && offsets.fixedBottom == 0) {
                this.visible = true;
                host.setHideEnabled(false);
            }

            host.setContentVisible(this.visible);
        }

        // The version bump makes uploadToolbars recapture. Layout runs before pushOffsets so that
        // both use the new insets.
        ++this.version;
        this.needsUpdate = true;
        this.needsCapture = true;
        this.needsRefresh = true;
        this.notifyNative(1, 1, false);
        this.layoutViews();
        this.pushOffsets();
        this.scheduleUpdate();
    }

    /**
     * Reads the top height from N._I_J(1, ...), with negative values clamped to 0. Returns 0 when
     * there is no compositor pointer.
     */
    public final int getTopHeight() {
        long cc = this.compositor.nativePtr;
        return cc == 0L ? 0 : Math.max(0, N._I_J(1, cc));
    }

    public final int getContentHeight() {
        long cc = this.compositor.nativePtr;
        if (cc == 0L) {
            return 0;
        } else {
            int topPx = N._I_J(1, this.compositor.nativePtr);
            int bottomPx = N._I_J(0, this.compositor.nativePtr);
            // Example: maxHeight 2000, insets 100 and 50, top 56 and bottom 48 give 1746. If
            // either height read is negative, the result is 0.
            return topPx >= 0 && bottomPx >= 0 ? this.maxHeight - this.offsets.topInset - this.offsets.bottomInset - topPx - bottomPx : 0;
        }
    }

    /**
     * needsUpdate is always set, so a later upload recaptures. An update is scheduled now only if
     * the controls are visible and no upload is pending.
     */
    public final void requestUpdateIfVisible() {
        this.needsUpdate = true;
        if (this.visible && this.pendingToken == 0L) {
            this.scheduleUpdate();
        }
    }

    /**
     * Returns true when there is no compositor or the top height read is negative. While the
     * controls are hidden, points above the top height or at or below maxHeight minus the insets
     * minus the bottom height also count. For example, with 2000, 100, 50 and bottom 48, any y of
     * 1802 or more is hidden. While visible, every other point returns false.
     */
    public final boolean isPointHidden(float y) {
        long cc = this.compositor.nativePtr;
        int topPx = cc == 0L ? -1 : N._I_J(1, this.compositor.nativePtr);
        if (topPx < 0) {
            return true;
        } else {
            int bottomPx = N._I_J(0, this.compositor.nativePtr);
            if (!this.visible && (y < (float) topPx || y >= (float) (this.maxHeight - this.offsets.topInset - this.offsets.bottomInset - bottomPx))) {
                return true;
            } else {
                return false;
            }
        }
    }

    public final void layoutViews() {
        // Both views are skipped when the insets use the whole height. Otherwise the controls
        // layout and the compositor surface get the same full-width size and top margin.
        if (this.maxHeight > this.offsets.topInset + this.offsets.bottomInset) {
            FrameLayout.LayoutParams controlsLp = new FrameLayout.LayoutParams(-1, this.maxHeight - this.offsets.topInset - this.offsets.bottomInset);
            controlsLp.topMargin = this.offsets.topInset;
            this.controlsLayout.setLayoutParams(controlsLp);
            FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(-1, controlsLp.height);
            contentLp.topMargin = this.offsets.topInset;
            this.compositor.surfaceView.setLayoutParams(contentLp);
        }
    }

    /**
     * The refresh and deferred-hide flags are read before reset clears them. When shown,
     * needsRefresh becomes their refresh part (or locked), and the earlier deferred-hide flag is
     * restored.
     */
    public final void setVisible(boolean shown) {
        if (!this.destroyed) {
            boolean prevRefresh = this.needsRefresh;
            boolean prevHideDeferred = this.hideDeferred;
            this.controlsLayout.resetTouch();
            this.reset();
            if (shown) {
                boolean needsVisible = prevRefresh || this.locked;
                this.needsRefresh = needsVisible;
                this.hideDeferred = prevHideDeferred;
                // When no refresh is pending and the controls are not locked, the first argument
                // is 3 and the second is 2 if canHide is set, otherwise 3. Otherwise both are 1.
                this.notifyNative(needsVisible ? 1 : 3, !needsVisible ? (this.canHide ? 2 : 3) : 1, false);
            } else {
                // When hidden, needsCapture is set and both arguments are 1.
                this.needsCapture = true;
                this.notifyNative(1, 1, false);
            }

            this.pushOffsets();
            this.scheduleUpdate();
        }
    }

    /**
     * Returns false and changes nothing if the height, the capped height and the density all match
     * the stored values. For example, rawHeight 2400 with no cap gives a maxHeight of 2400.
     */
    public final boolean setSize(int height, int rawHeight) {
        this.rawHeight = rawHeight;
        int controlledHeight = Math.min(rawHeight, this.maxViewHeight);
        float currentDensity = this.compositor.window.d.d;
        if (height == this.viewHeight && controlledHeight == this.maxHeight && currentDensity == this.density) {
            return false;
        } else {
            this.controlsLayout.resetTouch();
            this.reset();
            this.viewHeight = height;
            this.maxHeight = controlledHeight;
            // Zeroing lastSyncedVersion forces the toolbars to be captured again at the new size.
            this.lastSyncedVersion = 0L;
            this.needsUpdate = true;
            this.density = currentDensity;
            this.needsCapture = true;
            this.needsRefresh = true;
            this.notifyNative(1, 1, false);
            this.layoutViews();
            this.pushOffsets();
            this.scheduleUpdate();
            return true;
        }
    }

    public final void refresh() {
        this.pushOffsets();
        this.scheduleUpdate();
    }

    /**
     * When a touch starts and the controls are not locked, pending hides and refreshes are
     * cancelled. If the controls are hidden, notifyNative is called with 3,3. If they are visible
     * and attached, the toolbars are uploaded at once. When the touch is released, an update is
     * scheduled.
     */
    public final void setTouchActive(boolean active) {
        this.touchActive = active;
        if (active && !this.locked) {
            this.hideDeferred = false;
            this.needsRefresh = false;
            if (!this.visible && this.pendingToken == 0L) {
                this.notifyNative(3, 3, false);
            }
        }

        if (active && this.visible && !this.locked && this.host != null && this.pendingToken == 0L) {
            this.needsRefresh = false;
            this.uploadToolbars(false);
        }

        if (!active) {
            this.scheduleUpdate();
        }
    }

    public final void scheduleUpdate() {
        // A second call before the task runs does nothing, and nothing is posted after destroy.
        if (!this.updatePosted && !this.destroyed) {
            this.updatePosted = true;
            this.contentView.post(new ControlsUpdateTask(this));
        }
    }

    /**
     * Empties both slots of one buffer. Each registered id is removed from the loader map and its
     * callback is detached from the resource's observers. For resource types 1 and 2, N._V_IIJO is
     * also called when manager.d is nonzero. Every slot is zeroed whether or not it was found, but
     * nothing happens at all while resourceCache is null.
     */
    public final void releaseResources(int index) {
        if (this.resourceCache != null) {
            for (int i = 0; i < 2; ++i) {
                int resourceId = this.toolbarResourceIds[index][i];
                if (resourceId != 0) {
                    BitmapResourceLoader loader = this.resourceCache;
                    BitmapResourceLoader.ResourceRef ref = loader.resources.get(resourceId);
                    if (ref != null) {
                        loader.resources.remove(resourceId);
                        ResourceWrapper res = ref.resource;
                        Callback cb = ref.callback;
                        res.observers.c(cb);
                        org.chromium.ui.resources.a_2.a_3 notifier = loader.observer;
                        if (notifier != null) {
                            int type = loader.resourceType;
                            ResourceManager manager = (ResourceManager) notifier;
                            if ((type == 2 || type == 1) && manager.d != 0L) {
                                new ResourceRemovedEvent();
                                N._V_IIJO(9, type, resourceId, manager.d, manager);
                            }
                        }
                    }
                }

                this.toolbarResourceIds[index][i] = 0;
            }

        }
    }

    public final void showControls() {
        this.hideDeferred = false;
        this.needsRefresh = true;
        // Same arguments as the show path, but with immediate set.
        this.notifyNative(1, 1, true);
        this.scheduleUpdate();
    }

    /**
     * Runs only with a host, no pending token, rendering allowed, controls enabled, a nonzero
     * viewHeight and at least one fixed bar. If the container is missing, detached, not hardware
     * accelerated or has a dead tree observer, it falls back to onDetached.
     */
    public final void uploadToolbars(boolean allowCaptureReuse) {
        ControlsHost host = this.host;
        if (host != null && this.pendingToken == 0L && this.canRender && this.controlsEnabled && this.viewHeight != 0) {
            if (this.offsets.fixedTop != 0 || this.offsets.fixedBottom != 0) {
                View container = host.getContainer();
                boolean attached = container != null && container.isAttachedToWindow()
                        && container.isHardwareAccelerated() && container.getViewTreeObserver().isAlive();
                if (!attached) {
                    this.onDetached();
                } else {
                    this.notifyNative(1, 1, false);
                    this.host.setHideEnabled(true);
                    // By precedence this is (no reuse and needsUpdate) or a version mismatch, so a
                    // version change recaptures even when reuse is allowed.
                    if (!allowCaptureReuse && this.needsUpdate || this.lastSyncedVersion != this.version) {
                        XWalkCompositorView compositorView = this.compositor;
                        ResourceManager resourceManager = (ResourceManager) N._O_J(0, compositorView.nativePtr);
                        this.resourceCache = (BitmapResourceLoader) resourceManager.a.get(2);
                        // Toolbar bitmaps are double-buffered; capture into the slot not in use.
                        int pendingIndex = 1 - this.activeIndex;
                        this.releaseResources(pendingIndex);
                        ++this.uploadCount;
                        // If either capture fails, the pending buffer is released and the active
                        // buffer stays in use. Hiding is disabled again while visible, so a bar
                        // without a bitmap is never hidden.
                        if (!this.captureToolbar(this.host.getTopView(), 0, this.offsets.fixedTop, pendingIndex)
                                || !this.captureToolbar(this.host.getBottomView(), 1, this.offsets.fixedBottom, pendingIndex)) {
                            this.releaseResources(pendingIndex);
                            if (this.visible) {
                                this.host.setHideEnabled(false);
                            }
                            return;
                        }

                        for (int i = 0; i < 2; ++i) {
                            N._V_IIJJ(0, i, this.toolbarResourceIds[pendingIndex][i], this.compositor.nativePtr, this.uploadCount);
                        }
                        // Example: with activeIndex 0, the new ids go into buffer 1, which becomes
                        // active. Buffer 0 is freed by the next capture.
                        this.activeIndex = pendingIndex;
                        this.lastSyncedVersion = this.version;
                        this.needsUpdate = false;
                    }

                    // After an upload is requested, the token blocks further uploads, and the
                    // container's detach listener is registered so that a detach undoes the state.
                    this.host.setOffsets(this.controlsRatio, this.forceLayout, this.viewportWidth);
                    this.applyLayout();
                    this.pendingToken = N._J_ZJJ(0, allowCaptureReuse, this.compositor.nativePtr, this.uploadCount);
                    this.attachedView = container;
                    container.addOnAttachStateChangeListener(this.detachListener);
                }
            }
        }
    }

    /**
     * target and value are passed through unchanged with the immediate flag. The call is ignored
     * once destroyed or while the compositor pointer is zero.
     */
    public final void notifyNative(int target, int value, boolean immediate) {
        if (!this.destroyed) {
            long cc = this.compositor.nativePtr;
            if (cc != 0L) {
                N._V_ZIIJ(0, immediate, target, value, cc);
            }

        }
    }

    /**
     * The controls are enabled only when both flags are set. Disabling resets the state and
     * notifies 1,1. Enabling goes through setVisible(false), which requests a new capture.
     */
    public final void updateEnabled() {
        boolean newState = this.featureEnabled && this.settingEnabled;
        if (newState != this.controlsEnabled) {
            this.controlsEnabled = newState;
            if (!this.controlsEnabled) {
                this.controlsLayout.resetTouch();
                this.reset();
                this.notifyNative(1, 1, false);
            } else {
                this.setVisible(false);
            }

        }
    }
}
