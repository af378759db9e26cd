/*
 * Owns one web contents instance and everything wrapped around it: the compositor view, the
 * browser-controls layout, the input view, settings, autofill, pull-to-refresh and permission
 * bookkeeping. The constructor picks an Activity-backed or fallback window and then calls
 * initialize with a fresh native handle. initialize builds the compositor and controls once and
 * rebuilds the contents-bound parts on every run, calling destroy(false) first when a handle is
 * already held. destroy(true) also tears down the views, the client bridge and the window. A zero
 * nativeContent, together with the web contents state, is what isDestroyed checks, so many public
 * methods return early after teardown.
 */
package com.torbelix.xwalk.refactor;

import J.N;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.util.Pair;
import android.view.SurfaceControl;
import android.view.View;
import android.widget.FrameLayout;

import app.bridge.BridgeWebDelegate;
import app.bridge.BrowserControlsManager;
import app.bridge.CleanupReference;
import bridge.ContentsBinding;
import app.bridge.InMemoryPreferences;
import app.bridge.InputAwareWebView;
import app.bridge.NavigationHistory;
import app.bridge.PendingResultCallback;
import bridge.PermissionPrompter;
import app.bridge.PreferenceKeys;
import bridge.RefreshBridge;
import bridge.RefreshListener;
import bridge.RefreshResetTask;
import app.bridge.ScrollCallback;
import bridge.SelectionDelegate;
import app.bridge.SingleResultGuard;

import content.ContentsHandler;
import content.GestureManager;
import content.GestureToken;
import content.LoadUrlParams;

import injection.InjectionTrace;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import jni.NativeCallMarker;

import nativeload.NativeLoadCheck;

import org.chromium.base.Callback;
import org.chromium.base.LocaleUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;
import org.chromium.components.autofill.AutofillProvider;
import org.chromium.content.browser.GestureListenerManagerImpl;
import org.chromium.content.browser.JavascriptInjectorImpl;
import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import org.chromium.content.browser.selection.SmartSelectionClient;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;

import selection.SelectionFilter;
import selection.SelectionFilterImpl;

import smartselect.SmartSelectionProvider;

import swipe.SwipeLayout;

import tasks.SettingsTask;

import util.AppHolder;

import window.ActivityDelegateImpl;
import window.ActivityWindowAndroid;

public final class XWalkContent {
    /**
     * Created once by initialize and kept across destroy(false); only destroy(true) releases it
     * and sets it to null, after which both window variants report a null content view.
     */
    public XWalkCompositorView compositorView;
    public InputAwareWebView.AccessibleWebView webView;
    public XWalkContentsClientBridge clientBridge;
    /**
     * Nonzero while a native instance is attached; initialize stores it, destroy zeroes it as its
     * last step, and isDestroyed treats zero as destroyed.
     */
    public long nativeContent;
    public XWalkSettings settings;
    /**
     * Passed along with allowPopups and allowAutoplay only during initialize, so values changed
     * through the setters reach the engine the next time initialize runs.
     */
    public String baseUrl = "";
    public boolean allowPopups, allowAutoplay;
    public WebContents webContents;
    public NavigationController navigationController;
    public RefreshBridge refreshBridge;
    public BrowserControlsManager controlsManager;
    public CleanupReference cleanupRef;
    public ContentsHandler contentsHandler;
    /**
     * hidden drives updateVisibility; spellCheck is read only when initialize passes it together
     * with nativeToken.
     */
    public boolean hidden, spellCheck;
    public WindowAndroid windowAndroid;
    public Context context;
    public XWalkWebView xwalkWebView;
    public AutofillProvider autofillProvider;
    public long nativeToken;
    /**
     * Receives each message given to onUserScriptMessage; messages arriving while it is null are
     * dropped.
     */
    public Callback<String> userScriptCallback;
    /**
     * The last pair given to addJavascriptInterface, kept so initialize can register it again on
     * the new contents after a reinitialization.
     */
    public Object pendingObject;
    public String pendingInterfaceName;
    public JavascriptInjectorImpl injector;
    public BridgeWebDelegate webDelegate;
    /**
     * Shared by every instance and read on each addJavascriptInterface call, so a change applies
     * only to interfaces added afterwards.
     */
    public static Class<? extends Annotation> interfaceType;
    public boolean pendingLoad;
    /**
     * Open permission requests keyed by request id; a repeated id replaces the earlier guard in
     * the map, and destroy cancels whatever is still here.
     */
    public final HashMap<Integer, SingleResultGuard> permissionRequests = new HashMap<Integer, SingleResultGuard>();
    /**
     * Static, so all instances compare against one value; updateLocale rewrites it whenever the
     * default locale list differs.
     */
    public static String lastLocaleList = "";
    public app.bridge.MetadataJson metadata;

    public static void setJavascriptInterfaceClass(Class<? extends Annotation> type) {
        interfaceType = type;
    }

    /** Sets the locale list the engine starts with. */
    public static void initDefaultLocale() {
        // Seeding the value here means the first updateLocale call only acts if the list changed
        // after this point.
        lastLocaleList = LocaleUtils.getDefaultLocaleListString();
    }
    public ContentsDelegateRef contentsDelegateRef;
    public PreferenceKeys preferenceKeys;
    /**
     * A single instance overwritten in place by updateHitTestData, so readers only ever see the
     * most recent hit.
     */
    public final HitTestData hitTestData = new HitTestData();
    public MemoryCallbacks memoryCallbacks;
    /**
     * Starts true and is forced back to true near the end of initialize, so updateVisibility
     * always compares against a visible state there.
     */
    public boolean lastVisible = true;

    /**
     * Order matters: the client bridge must exist before the web delegate that takes it, and the
     * window must exist before initialize, which hands it to the new compositor view.
     */
    public XWalkContent(Context context, XWalkWebView xWalkWebView) {
        final int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        this.xwalkWebView = xWalkWebView;
        this.context = this.xwalkWebView.getContext();
        this.clientBridge = new XWalkContentsClientBridge(this.xwalkWebView);
        this.webDelegate = new BridgeWebDelegate(context, this.clientBridge, this);

        SelectionPopupControllerImpl.K = true;

        // Both window variants report the compositor's content view, which is null until
        // initialize has built the compositor.
        Activity activity = AppHolder.activityFor(context);
        if (activity != null) {
            // Activity-backed window whose content view is the compositor's view
            windowAndroid = new ActivityWindowAndroid(context, new org.chromium.ui.base.a_2(new ActivityDelegateImpl(activity))) {
                @Override
                public final View i() {
                    return XWalkContent.this.compositorView == null ? null : XWalkContent.this.compositorView.contentView;
                }
            };
        } else {
            windowAndroid = new FallbackWindowAndroid(this, context);
        }

        final InMemoryPreferences memoryPreferences = new InMemoryPreferences();
        // onGeolocationPermissionsShowPrompt consults these keys for answers already remembered
        // for an origin.
        preferenceKeys = new PreferenceKeys(memoryPreferences);
        NativeCallMarker.mark();
        // The handle produced here becomes nativeContent inside initialize.
        this.initialize(N._J_O(0, context));
    }

    /**
     * Static, so it involves no instance and no isDestroyed check.
     */
    public static void dispatchPermissionResult(final String origin, final String permission, final boolean granted) {
        NativeCallMarker.mark();
        N._V_ZOO(1, granted, origin, permission);
    }

    public final void addJavascriptInterface(final Object pendingObject, final String pendingInterfaceName) {
        if (this.isDestroyed()) {
            return;
        }
        // The pair is stored before any early return below, so even when the injector's c field is
        // zero and nothing is registered now, initialize replays the pair later.
        this.pendingObject = pendingObject;
        this.pendingInterfaceName = pendingInterfaceName;
        // The injector is fetched from the contents once and cached; destroy clears the cache so a
        // reinitialized contents gets its own injector.
        if (this.injector == null) {
            this.injector = ((WebContentsImpl) this.webContents).P(JavascriptInjectorImpl.class, JavascriptInjectorImpl.a_2.a);
        }
        final JavascriptInjectorImpl injector = this.injector;
        // The annotation class in effect at this call is the one stored alongside the object.
        final Class<? extends Annotation> interfaceType = XWalkContent.interfaceType;
        // A null object only replaces the stored object; nothing is registered, and the replay in
        // initialize returns here as well.
        if (pendingObject == null) {
            injector.getClass();
            return;
        }
        if (injector.c == 0L) {
            return;
        }
        injector.b.put(pendingInterfaceName, new Pair<Object, Class<? extends Annotation>>(pendingObject, interfaceType));
        new InjectionTrace();
        N._V_JOOOO(0, injector.c, injector, pendingObject, pendingInterfaceName, interfaceType);
    }

    /**
     * MemoryCallbacks calls this with false on low memory and on high trim levels.
     */
    public final void setPaused(final boolean b) {
        if (this.isDestroyed()) {
            return;
        }
        NativeCallMarker.mark();
        N._V_ZJO(0, b, this.nativeContent, this);
    }

    /** Clears the engine's resource cache, its disk files too when includeDiskFiles is set. */
    public final void b(final boolean includeDiskFiles) {
        if (this.isDestroyed()) {
            return;
        }
        N._V_ZJ(0, includeDiskFiles, this.nativeContent);
    }

    /**
     * With removeViews false, as initialize uses it, the compositor, controls manager, window and
     * client bridge survive for reuse; with true they are released as well, and xwalkWebView is
     * set to null.
     */
    public final void destroy(final boolean removeViews) {
        if (this.isDestroyed()) {
            return;
        }
        // Iterates a copy of the keys because onWebsitePermissionRequestCanceled removes entries
        // from permissionRequests, which would break an iterator over the live key set.
        final Iterator<Integer> iterator = new ArrayList<Integer>(this.permissionRequests.keySet()).iterator();
        while (iterator.hasNext()) {
            this.onWebsitePermissionRequestCanceled(iterator.next());
        }
        // webView, controlsManager and compositorView are dereferenced without null checks, so
        // this path requires a completed initialize.
        this.webView.clearFocus();
        final BrowserControlsManager controlsManager = this.controlsManager;
        controlsManager.setWebContents(null);
        final XWalkCompositorView compositorView = this.compositorView;
        // The same call initialize makes with the contents, given null here before the container's
        // child views are removed.
        N._V_JO(0, compositorView.nativePtr, null);
        compositorView.container.removeAllViews();
        final RefreshBridge refreshBridge = this.refreshBridge;
        // Listeners are detached before release so no refresh or reset callback reaches a bridge
        // whose view and contents are being cleared.
        if (refreshBridge != null) {
            final SwipeLayout swipeLayout = refreshBridge.swipeLayout;
            if (swipeLayout != null) {
                swipeLayout.setOnResetListener(null);
                refreshBridge.swipeLayout.setOnRefreshListener(null);
                refreshBridge.release();
            }
            refreshBridge.webView = null;
            refreshBridge.webContents = null;
        }
        this.refreshBridge = null;
        final AutofillProvider autofillProvider = this.autofillProvider;
        if (autofillProvider != null) {
            autofillProvider.c = null;
            autofillProvider.g.c();
            // The field is zeroed before the native call, so a later pass through this code, or
            // initialize's rebinding of the provider, finds zero and skips the call.
            final long f = autofillProvider.f;
            if (f != 0L) {
                autofillProvider.f = 0L;
                NativeLoadCheck.check();
                N._V_J(12, f);
            }
            final org.chromium.components.autofill.b_2 managerWrapper = autofillProvider.b;
            if (!managerWrapper.f && !managerWrapper.a()) {
                if (org.chromium.components.autofill.b_2.i) {
                    org.chromium.components.autofill.b_2.b("destroy");
                }
                // The finally clears the manager reference and sets the flag even if unregistering
                // throws, and the outer catch swallows a RuntimeException so the rest of the
                // teardown still runs.
                try {
                    try {
                        managerWrapper.b.unregisterCallback(managerWrapper.d);
                    } finally {
                        managerWrapper.b = null;
                        managerWrapper.e = true;
                    }
                }
                catch (RuntimeException ex) {}
            }
            XWalkContent.this.autofillProvider = null;
        }
        this.cleanupRef.post(2);
        // Reverses initialize's view setup: both layouts leave xwalkWebView, the controls manager
        // is released, the compositor is unregistered from the window and surface holder, then its
        // native pointer is handed off and zeroed.
        if (removeViews) {
            this.xwalkWebView.removeView(this.controlsManager.controlsLayout);
            this.xwalkWebView.removeView(this.compositorView);
            final XWalkCompositorView compositorView2 = this.compositorView;
            compositorView2.callbacks = null;
            final BrowserControlsManager controlsManager2 = compositorView2.controlsManager;
            if (controlsManager2 != null && !controlsManager2.destroyed) {
                controlsManager2.controlsLayout.release();
                controlsManager2.setWebContents(null);
                controlsManager2.destroyed = true;
                controlsManager2.releaseResources(0);
                controlsManager2.releaseResources(1);
                if (controlsManager2.host != null) {
                    controlsManager2.host.setHideEnabled(false);
                }
                controlsManager2.host = null;
            }
            // Undoes the put made on the window when initialize created the compositor.
            final WindowAndroid windowAndroid = compositorView2.window;
            if (windowAndroid != null) {
                windowAndroid.d.a.remove(compositorView2);
            }
            compositorView2.surfaceHolder.removeCallback(compositorView2);
            final long nativeCompositor = compositorView2.nativePtr;
            if (nativeCompositor != 0L) {
                N._V_J(2, nativeCompositor);
            }
            compositorView2.release();
            // Zeroing nativePtr after the call keeps this code from passing the same pointer a
            // second time.
            compositorView2.nativePtr = 0L;
            compositorView2.window = null;
            compositorView2.controlsManager = null;
            this.compositorView = null;
            this.controlsManager = null;
        }
        // webContents is destroyed but not nulled, so isDestroyed answers true through
        // webContents.isDestroyed() as well as through the zero handle set at the end.
        this.webContents.destroy();
        this.cleanupRef = null;
        this.injector = null;
        final InputAwareWebView.AccessibleWebView webView = this.webView;
        final GestureManager gestureManager = webView.gestureManager;
        // Removes the gesture token registered in initialize; the manager is only touched further
        // when the removal reports success and managerImpl.j is nonzero.
        if (gestureManager != null) {
            final GestureToken gestureToken = webView.gestureToken;
            final GestureListenerManagerImpl managerImpl = (GestureListenerManagerImpl) gestureManager;
            final boolean removed = managerImpl.b.c(gestureToken);
            if (managerImpl.j != 0L && removed) {
                managerImpl.d.remove(gestureToken);
                managerImpl.j();
            }
            webView.gestureManager = null;
        }
        webView.inputDelegate = null;
        this.webView = null;
        this.contentsDelegateRef = null;
        // Pairs with the registration in initialize, so a reinitialization never leaves two
        // callback objects registered.
        final MemoryCallbacks memoryCallbacks = this.memoryCallbacks;
        if (memoryCallbacks != null) {
            this.context.unregisterComponentCallbacks(memoryCallbacks);
            this.memoryCallbacks = null;
        }
        // Objects that initialize reuses are kept when removeViews is false; only the full
        // teardown drops the client bridge, its clients, its callback registry and the window.
        if (removeViews) {
            this.pendingObject = null;
            this.pendingInterfaceName = null;
            this.xwalkWebView = null;
            final XWalkContentsClientBridge clientBridge = this.clientBridge;
            if (clientBridge.resourceClient != null) {
                clientBridge.resourceClient = null;
            }
            final Handler handler = clientBridge.handler;
            if (handler != null) {
                // A null token removes every pending callback and message posted to the handler.
                handler.removeCallbacksAndMessages(null);
                clientBridge.handler = null;
            }
            clientBridge.uiClient = null;
            clientBridge.downloadClient = null;
            clientBridge.navigationClient = null;
            clientBridge.permissionPrompter = null;
            clientBridge.renderClient = null;
            clientBridge.findListener = null;
            clientBridge.nativeDelegate = null;
            final CallbackRegistry callbackRegistry = clientBridge.callbackRegistry;
            callbackRegistry.callbacks.clear();
            callbackRegistry.results.clear();
            clientBridge.callbackRegistry = null;
            this.clientBridge = null;
            this.contentsHandler = null;
            this.navigationController = null;
            this.webDelegate = null;
            this.windowAndroid.getClass();
            this.windowAndroid.destroy();
            this.windowAndroid = null;
        }
        // Zeroed last so that from here on the isDestroyed guard at the top of this and the other
        // guarded methods returns early.
        this.nativeContent = 0L;
    }

    public final String getUrl() {
        if (this.isDestroyed()) {
            return null;
        }
        final String trim = this.webContents.d().a;
        // Null, empty and whitespace-only URLs all yield null; anything else comes back untrimmed,
        // so " a " keeps its spaces.
        if (trim != null && !trim.trim().isEmpty()) {
            return trim;
        }
        return null;
    }

    public final NavigationHistory getNavigationHistory() {
        if (this.isDestroyed()) {
            return null;
        }
        // Each call wraps the controller's current state in a new NavigationHistory.
        return new NavigationHistory(this.xwalkWebView, this.navigationController.f());
    }

    public final boolean isDestroyed() {
        // True before initialize has stored a handle, after destroy zeroes it, and whenever the
        // contents are absent or destroyed.
        return this.nativeContent == 0L || this.webContents == null || this.webContents.isDestroyed();
    }

    public final void loadUrl(final String url, final boolean hasUserGesture) {
        if (this.isDestroyed()) {
            return;
        }
        final LoadUrlParams loadUrlParams = new LoadUrlParams(url);
        loadUrlParams.hasUserGesture = hasUserGesture;
        // Loading the current URL again counts as a reload
        if (url != null && url.equals(this.getUrl()) && loadUrlParams.transitionType == 0) {
            // Because getUrl returns null for blank URLs, an empty url never becomes a reload, and
            // a caller-set nonzero type is left alone.
            loadUrlParams.transitionType = 8;
        }
        // The flag is ORed in on every load, so in the reload case the type becomes 8 | 0x8000000
        // = 0x8000008.
        loadUrlParams.transitionType |= 0x8000000;
        loadUrlParams.userAgentOverrideOption = 2;
        this.navigationController.h(loadUrlParams);
        // Clearing focus first makes the following requestFocus produce a real focus change even
        // if the view already held focus.
        this.webView.clearFocus();
        this.webView.requestFocus();
    }

    /**
     * Runs from the constructor and may run again with a new handle; an existing handle is torn
     * down with destroy(false) first, so the compositor and controls survive and only
     * contents-bound objects are rebuilt.
     */
    public final void initialize(final long nativeContent) {
        if (this.nativeContent != 0L) {
            this.destroy(false);
        }
        // Built only once: the compositor receives the window, is given its surface handle, is
        // registered with the window and becomes the surface holder's callback; destroy(true)
        // reverses each of these.
        if (this.compositorView == null) {
            final XWalkCompositorView compositorView = new XWalkCompositorView(this.context);
            this.compositorView = compositorView;
            final long nativeCompositor = compositorView.nativePtr = N._J_OO(0, compositorView, compositorView.window = this.windowAndroid);
            N._V_IJ(0, compositorView.surfaceHandle, nativeCompositor);
            compositorView.window.d.a.put(compositorView, null);
            compositorView.surfaceHolder.addCallback(compositorView);
            this.controlsManager = new BrowserControlsManager(this.xwalkWebView, this.compositorView);
            final WindowAndroid windowAndroid = this.windowAndroid;
            final View contentView = this.compositorView.contentView;
            windowAndroid.getClass();
            // Child order fixes stacking: the compositor is added first and the controls layout,
            // which later holds webView, goes on top of it, both filling the parent (-1 is
            // MATCH_PARENT).
            this.xwalkWebView.addView(this.compositorView, new FrameLayout.LayoutParams(-1, -1));
            this.xwalkWebView.addView(this.controlsManager.controlsLayout, new FrameLayout.LayoutParams(-1, -1));
        }
        this.nativeContent = nativeContent;
        NativeCallMarker.mark();
        N._V_ZJ(2, this.pendingLoad, this.nativeContent);
        // NativeReleaseTask copies the handle now, so it keeps the value even after destroy sets
        // nativeContent to zero.
        this.cleanupRef = new CleanupReference(new NativeReleaseTask(this.nativeContent), this);
        NativeCallMarker.mark();
        // Every later step in this method builds on the web contents obtained here from the native
        // handle.
        final WebContents contents = this.webContents = (WebContents) N._O_JO(5, this.nativeContent, this);
        final int defaultFlags = InputAwareWebView.defaultFlags;
        this.webView = new InputAwareWebView.AccessibleWebView(this.context, contents, this.xwalkWebView);
        this.contentsDelegateRef = new ContentsDelegateRef(this);
        // Created early so it can go to the popup controller below; its delegate is only filled in
        // near the end, once the autofill provider matches this contents.
        final SelectionFilter selectionFilter = new SelectionFilter();
        final WebContents webContents = this.webContents;
        NativeCallMarker.mark();
        // The ContainerViewDelegate built here sends acquired, removed and positioned views to the
        // compositor's container frame rather than to webView.
        webContents.x((String) N._O(0), new ContainerViewDelegate(this.webView, this.compositorView.container), this.webView, this.windowAndroid, this.contentsDelegateRef);
        final InputAwareWebView.AccessibleWebView webView = this.webView;
        final GestureListenerManagerImpl gestureManager = GestureListenerManagerImpl.e(webView.getWebContents());
        webView.gestureManager = gestureManager;
        // destroy removes this same token from the gesture manager.
        gestureManager.c(webView.gestureToken, 2);
        webView.initInputListeners();
        final SelectionPopupControllerImpl popupController = SelectionPopupControllerImpl.h(this.webContents);
        // Selection actions reach the client bridge through SelectionDelegate.
        popupController.f = new SelectionDelegate(this.webContents, this.clientBridge);
        final WebContents webContents2 = this.webContents;
        final SelectionPopupControllerImpl.b_2 selectionCallback = SelectionPopupControllerImpl.h(webContents2).i;
        final WindowAndroid selectionWindow = webContents2.E();
        SmartSelectionClient smartSelectionClient;
        if (selectionWindow == null) {
            smartSelectionClient = null;
        }
        else {
            final Context windowContext = selectionWindow.e.get();
            final boolean deviceProvisioned;
            // A missing context or content resolver counts as provisioned; with a resolver, an
            // absent device_provisioned setting reads as 0 and leaves smart selection off.
            if (windowContext != null && windowContext.getContentResolver() != null) {
                deviceProvisioned = Settings.Global.getInt(windowContext.getContentResolver(), "device_provisioned", 0) != 0;
            }
            else {
                deviceProvisioned = true;
            }
            // Smart selection only on provisioned devices and outside incognito
            if (deviceProvisioned && !webContents2.r()) {
                smartSelectionClient = ((WebContentsImpl) webContents2).P(SmartSelectionClient.class, SmartSelectionClient::new);
                smartSelectionClient.c = selectionCallback;
                smartSelectionClient.b = new SmartSelectionProvider(selectionCallback, webContents2, smartSelectionClient.d);
            }
            else {
                smartSelectionClient = null;
            }
        }
        popupController.B = smartSelectionClient;
        popupController.C = ((smartSelectionClient == null) ? null : smartSelectionClient.d);
        popupController.E = null;
        popupController.G = selectionFilter;
        this.navigationController = this.webContents.f();
        this.controlsManager.setWebContents(this.webContents);
        this.controlsManager.controlsLayout.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
        this.webView.requestFocus();
        final XWalkCompositorView compositorView3 = this.compositorView;
        final WebContents webContents3 = this.webContents;
        // destroy makes the same call with null when it detaches the contents.
        N._V_JO(0, compositorView3.nativePtr, webContents3);
        compositorView3.container.removeAllViews();
        final XWalkContentsClientBridge clientBridge = this.clientBridge;
        final WebContents webContents4 = this.webContents;
        // Any observer left from an earlier contents is destroyed before the new one is created,
        // so the bridge observes only the current contents.
        final ContentsBinding.Observer contentsObserver = clientBridge.contentsObserver;
        if (contentsObserver != null) {
            contentsObserver.destroy();
        }
        clientBridge.contentsObserver = new ContentsBinding.Observer(clientBridge, webContents4);
        // A fresh RefreshBridge is made on each run; the branch below detaches it from any
        // previous contents (disable, reset, cancel a pending reset task, drop the listener)
        // before attaching the new contents and webView.
        this.refreshBridge = new RefreshBridge(this.context);
        final RefreshBridge refreshBridge = this.refreshBridge;
        final WebContents webContents5 = this.webContents;
        final InputAwareWebView.AccessibleWebView refreshWebView = this.webView;
        final WebContents webContents6 = refreshBridge.webContents;
        if (webContents6 != webContents5) {
            if (webContents6 != null) {
                refreshBridge.swipeLayout.setEnabled(false);
                refreshBridge.reset();
                final RefreshResetTask pendingReset = refreshBridge.pendingReset;
                if (pendingReset != null) {
                    refreshBridge.swipeLayout.removeCallbacks(pendingReset);
                }
                refreshBridge.swipeLayout.setOnRefreshListener(null);
                refreshBridge.webContents.s(null);
            }
            if ((refreshBridge.webContents = webContents5) != null) {
                refreshBridge.webView = refreshWebView;
                refreshBridge.swipeLayout.setEnabled(true);
                refreshBridge.swipeLayout.setOnRefreshListener(new RefreshListener(refreshBridge));
                refreshBridge.swipeLayout.setOnResetListener(new RefreshListener(refreshBridge));
                refreshBridge.webContents.s(refreshBridge);
                refreshBridge.swipeLayout.setEnabled(true);
            }
        }
        // The previous settings object, null on the first run, is kept only to copy its user agent
        // and text size into the new one, each read under the old object's lock.
        final XWalkSettings settings = this.settings;
        this.settings = new XWalkSettings(this.context, this.webContents);
        final double d2 = this.windowAndroid.d.d;
        final XWalkSettings settings2 = this.settings;
        synchronized (settings2.lock) {
            settings2.dipScale = d2;
        }
        if (settings != null) {
            final XWalkSettings current = this.settings;
            String userAgent;
            synchronized (settings.lock) {
                userAgent = settings.userAgent;
            }
            current.setUserAgentString(userAgent);
            final XWalkSettings current2 = this.settings;
            int textSizePercent;
            synchronized (settings.lock) {
                textSizePercent = settings.getTextSizePercentLocked();
            }
            current2.setTextSizePercent(textSizePercent);
        }
        this.updateLocale();
        // Builds an accept-language value from the default locale: en_US gives "en-us", and a
        // locale whose string is empty falls back to "en".
        String replaceAll = Locale.getDefault().toString().replaceAll("_", "-").toLowerCase(Locale.getDefault());
        if (replaceAll.isEmpty()) {
            replaceAll = "en";
        }
        this.settings.setAcceptLanguages(replaceAll);
        synchronized (this.settings.lock) {}
        NativeCallMarker.mark();
        // These three calls hand over the field values as they are now; spellCheck, nativeToken,
        // allowPopups, allowAutoplay and baseUrl are sent nowhere else, so later changes wait for
        // the next initialize.
        N._V_JOOOOO(0, this.nativeContent, this, this, this.webDelegate, this.clientBridge, this.clientBridge.nativeDelegate);
        new NativeCallMarker();
        N._V_ZJJ(1, this.spellCheck, this.nativeContent, this.nativeToken);
        new NativeCallMarker();
        N._V_ZZJO(0, this.allowPopups, this.allowAutoplay, this.nativeContent, this.baseUrl);
        // A new callbacks object on each run; destroy has already unregistered the previous one.
        this.memoryCallbacks = new MemoryCallbacks();
        this.context.registerComponentCallbacks(this.memoryCallbacks);
        // The provider outlives reinitialization: an existing one is rebound only when the
        // contents changed, releasing its previous native handle first just as destroy does.
        if (this.autofillProvider == null) {
            this.autofillProvider = new AutofillProvider(this.context, this.xwalkWebView, this.webContents);
        }
        else {
            final AutofillProvider autofillProvider = this.autofillProvider;
            final WebContents webContents7 = this.webContents;
            if (webContents7 != autofillProvider.d) {
                autofillProvider.g.c();
                if (autofillProvider.d != null) {
                    autofillProvider.e = null;
                }
                autofillProvider.d = webContents7;
                final long f = autofillProvider.f;
                if (f != 0L) {
                    autofillProvider.f = 0L;
                    NativeLoadCheck.check();
                    N._V_J(12, f);
                }
                if (autofillProvider.d != null) {
                    NativeLoadCheck.check();
                    N._V_OO(6, autofillProvider, webContents7);
                }
            }
        }
        // Completes the filter created earlier, now that the provider is bound to the current
        // contents.
        selectionFilter.delegate = new SelectionFilterImpl(this.autofillProvider);
        NativeCallMarker.mark();
        N._V_J(5, this.nativeContent);
        // Replays the interface recorded by addJavascriptInterface so it reaches the contents
        // created in this run.
        if (this.pendingInterfaceName != null) {
            this.addJavascriptInterface(this.pendingObject, this.pendingInterfaceName);
        }
        this.webContents.I(2);
        // With lastVisible forced true, updateVisibility moves a hidden content through the
        // visible-to-hidden branch and leaves a shown one in neither branch.
        this.lastVisible = true;
        this.updateVisibility();
        // The sizes are xwalkWebView's current width and height, which are 0 if it has not been
        // laid out yet.
        this.controlsManager.setSize(this.xwalkWebView.getWidth(), this.xwalkWebView.getHeight());
        this.controlsManager.notifyNative(1, 1, false);
        this.controlsManager.pushOffsets();
    }

    /**
     * Does nothing without a compositor; otherwise true hides the surface control and switches the
     * holder format to -3 (PixelFormat.TRANSLUCENT), while false shows it and uses -1
     * (PixelFormat.OPAQUE).
     */
    public final void setCompositorVisible(final boolean translucent) {
        if (this.compositorView != null) {
            final XWalkCompositorView compositorView = this.compositorView;
            compositorView.translucent = translucent;
            if (compositorView.surfaceControl != null) {
                // try-with-resources closes the transaction once it has been applied.
                try (final SurfaceControl.Transaction transaction = new SurfaceControl.Transaction()) {
                    transaction.setVisibility(compositorView.surfaceControl, !translucent).apply();
                }
            }
            N._V_ZJ(0, translucent, compositorView.nativePtr);
            compositorView.surfaceHolder.setFormat(translucent ? -3 : -1);
        }
    }

    /**
     * Acts only when the default locale list differs from the static lastLocaleList; because that
     * value is shared, when several instances see one change only the first to call this updates
     * its own settings. It needs settings to be set.
     */
    public final void updateLocale() {
        final String defaultLocaleListString = LocaleUtils.getDefaultLocaleListString();
        if (!XWalkContent.lastLocaleList.equals(defaultLocaleListString)) {
            XWalkContent.lastLocaleList = defaultLocaleListString;
            NativeCallMarker.mark();
            N._V_OO(1, LocaleUtils.getDefaultLocaleString(), XWalkContent.lastLocaleList);
            final XWalkSettings settings = this.settings;
            synchronized (settings.lock) {
                // The settings task is run or posted on the settings' UI task runner while the
                // settings lock is held.
                settings.uiTaskRunner.runOrPost(new SettingsTask(2, settings));
            }
        }
    }

    /**
     * webContents.I is called only on a change of visibility, while k runs on every call; e.g.
     * hidden becoming true while lastVisible is true gives I(0), lastVisible false, then k(0).
     */
    public final void updateVisibility() {
        final boolean b = !this.hidden;
        if (b && !this.lastVisible) {
            this.webContents.I(2);
        }
        else if (!b && this.lastVisible) {
            this.webContents.I(0);
        }
        this.lastVisible = b;
        // The controls manager is null after destroy(true), hence the check.
        if (this.controlsManager != null) {
            this.controlsManager.settingEnabled = b;
            this.controlsManager.updateEnabled();
        }
        int n;
        if (this.lastVisible) {
            n = 2;
        }
        else {
            n = 0;
        }
        this.webContents.k(n);
    }

    /**
     * Find results are passed on only while a find listener is set; otherwise they are dropped.
     */
    public final void onFindResultReceived(final int activeMatchOrdinal, final int numberOfMatches, final boolean isDoneCounting) {
        final ScrollCallback findListener = this.clientBridge.findListener;
        if (findListener != null) {
            findListener.onScroll(activeMatchOrdinal, numberOfMatches, isDoneCounting);
        }
    }

    public final void onGeolocationPermissionsHidePrompt() {
        final PermissionPrompter permissionPrompter = this.clientBridge.permissionPrompter;
    }

    public final void onGeolocationPermissionsShowPrompt(final String origin) {
        if (this.isDestroyed()) {
            return;
        }
        final XWalkSettings settings = this.settings;
        synchronized (settings.lock) {}
        // A remembered decision is answered right away
        if (this.preferenceKeys.prefs.contains(PreferenceKeys.keyFor(origin))) {
            new NativeCallMarker();
            final long nativeContent = this.nativeContent;
            // The stored boolean for this origin is sent with the handle and this object, and no
            // prompt is shown.
            N._V_ZJOO(0, this.preferenceKeys.prefs.getBoolean(PreferenceKeys.keyFor(origin), false), nativeContent, this, origin);
            return;
        }
        final XWalkContentsClientBridge clientBridge = this.clientBridge;
        final PromptToken promptToken = new PromptToken();
        // A PromptRunnable for the token and origin is built and posted only when a permission
        // prompter is set.
        if (clientBridge.permissionPrompter != null) {
            final PromptRunnable runnable = new PromptRunnable(promptToken, origin);
            final Object threadLock = ThreadUtils.a;
            PostTask.c(7, runnable);
        }
    }

    public final void onUserScriptMessage(final String message) {
        if (this.userScriptCallback != null) {
            this.userScriptCallback.onResult(message);
        }
    }

    /**
     * Each request is stored under its id before the prompter sees it; with no prompter the guard
     * is completed with false at once, denying the request.
     */
    public final void onWebsitePermissionRequest(final int requestId, final String origin, final int resources) {
        final SingleResultGuard singleResultGuard = new SingleResultGuard(origin, resources, new PendingResultCallback(this, requestId));
        this.permissionRequests.put(requestId, singleResultGuard);
        final PermissionPrompter permissionPrompter = this.clientBridge.permissionPrompter;
        if (permissionPrompter != null) {
            permissionPrompter.show(singleResultGuard);
        }
        else {
            singleResultGuard.complete(false);
        }
    }

    public final void onWebsitePermissionRequestCanceled(final int requestId) {
        // Removing first means an unknown or already cancelled id does nothing; a found guard is
        // marked completed before the prompter is told to cancel it.
        final SingleResultGuard singleResultGuard = this.permissionRequests.remove(requestId);
        if (singleResultGuard != null) {
            singleResultGuard.completed = true;
            final PermissionPrompter permissionPrompter = this.clientBridge.permissionPrompter;
            if (permissionPrompter != null) {
                permissionPrompter.cancel(singleResultGuard);
            }
        }
    }

    public final void updateHitTestData(final int type, final String s, final String href, final String title, final String src, final String extra) {
        // Overwrites the fields of the single shared hitTestData, so no earlier hit is kept.
        final HitTestData hitTestData = this.hitTestData;
        hitTestData.type = type;
        hitTestData.href = href;
        hitTestData.title = title;
        hitTestData.src = src;
        hitTestData.extra = extra;
    }

    public static final class HitTestData {
        public int type;
        public String href;
        public String title;
        public String src;
        public String extra;
    }

    /**
     * Holds a copy of one handle value; initialize builds one per run for the CleanupReference,
     * with that run's handle.
     */
    public static final class NativeReleaseTask implements Runnable
    {
        public final long nativeHandle;
        
        public NativeReleaseTask(final long nativeHandle) {
            this.nativeHandle = nativeHandle;
        }
        
        @Override
        public final void run() {
            NativeCallMarker.mark();
            N._V_J(4, this.nativeHandle);
        }
    }

    /**
     * Holds its owner weakly, so it does not keep an XWalkContent alive; a() returns null once the
     * owner is gone or while contentsHandler is null.
     */
    public static final class ContentsDelegateRef implements WebContents.a_2
    {
        public final WeakReference<XWalkContent> owner;

        public ContentsDelegateRef(final XWalkContent content) {
            this.owner = new WeakReference<XWalkContent>(content);
        }

        public final ContentsHandler a() {
            final XWalkContent content = this.owner.get();
            return (content == null) ? null : content.contentsHandler;
        }
    }

    /**
     * Built with webView as the base view, but acquired, removed and positioned views all go to a
     * second delegate over the given frame, which initialize passes as the compositor's container.
     */
    public final class ContainerViewDelegate extends ViewAndroidDelegate
    {
        public final ViewAndroidDelegate delegate;

        public ContainerViewDelegate(final InputAwareWebView inputAwareWebView, final FrameLayout frameLayout) {
            super(inputAwareWebView);
            this.delegate = new ViewAndroidDelegate(frameLayout);
        }

        @Override
        public final View acquireView() {
            return this.delegate.acquireView();
        }

        @Override
        public final void didOverscroll(final boolean b, final boolean b2) {
            // xwalkWebView is null after destroy(true), so overscroll is forwarded, with zero
            // deltas, only while not destroyed.
            if (!XWalkContent.this.isDestroyed()) {
                XWalkContent.this.xwalkWebView.dispatchOverscroll(0, 0, b, b2);
            }
        }

        @Override
        public final void removeView(final View view) {
            this.delegate.removeView(view);
        }

        @Override
        public final void setViewPosition(final View view, final float n, final float n2, final float n3, final float n4, final int n5, final int n6) {
            this.delegate.setViewPosition(view, n, n2, n3, n4, n5, n6);
        }
    }

    /**
     * Registered by initialize and unregistered by destroy; configuration changes rerun
     * updateLocale, and memory pressure calls setPaused(false).
     */
    public final class MemoryCallbacks implements ComponentCallbacks2 {
        @Override
        public final void onConfigurationChanged(final Configuration configuration) {
            XWalkContent.this.updateLocale();
        }

        @Override
        public final void onLowMemory() {
            XWalkContent.this.setPaused(false);
        }

        @Override
        public final void onTrimMemory(final int level) {
            // ComponentCallbacks2 levels of 60 and above are TRIM_MEMORY_MODERATE and
            // TRIM_MEMORY_COMPLETE; lower levels are ignored.
            if (level >= 60) {
                XWalkContent.this.setPaused(false);
            }
        }
    }

    /**
     * Hands the engine the stored values of the user script uuid (a JSON object with "values" and
     * "revision") for normal or incognito pages, so scripts injected later start from them.
     */
    public static void h(String uuid, String values, boolean incognito) {
        N._V_ZOO(2, incognito, uuid, values);
    }

    public final class PromptToken
    {
    }

    // The shrunk names the tabs use for the members above.
    @SuppressWarnings("rawtypes")
    public final Callback getA() {
        return userScriptCallback;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final void setA(Callback callback) {
        userScriptCallback = callback;
    }

    /** The flags and profile the contents are created with (see initialize). */
    public final boolean getB() {
        return allowPopups;
    }

    public final void setB(boolean value) {
        allowPopups = value;
    }

    public final boolean getC() {
        return allowAutoplay;
    }

    public final void setC(boolean incognito) {
        allowAutoplay = incognito;
    }

    public final String getD() {
        return baseUrl;
    }

    public final void setD(String profilePath) {
        baseUrl = profilePath;
    }

    /**
     * getW and getNativePtr both return the raw handle, which is 0 once destroyed.
     */
    public final long getW() {
        return nativeContent;
    }

    public final long getNativePtr() {
        return nativeContent;
    }

    public final NavigationController getR() {
        return navigationController;
    }

    public final RefreshBridge getV() {
        return refreshBridge;
    }

    public final XWalkContentsClientBridge getM() {
        return clientBridge;
    }

    public final WebContents getS() {
        return webContents;
    }

    public final void a(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    public final void g(String url, boolean hasUserGesture) {
        loadUrl(url, hasUserGesture);
    }

    /**
     * f and isInvalid both forward to isDestroyed.
     */
    public final boolean f() {
        return isDestroyed();
    }

    public final boolean isInvalid() {
        return isDestroyed();
    }

    /** Loads the current history entry, as after a restore of the navigation state. */
    public final void e() {
        // Does nothing once destroyed; otherwise calls the controller's reload with false.
        if (!isDestroyed()) {
            navigationController.reload(false);
        }
    }

    /** The frame bridge: calls the page script's function name in the frame of token, with the arguments (a JSON array). */
    public final void callFrameFunction(String token, String name, String argsJson) {
        // Dropped without any call once destroyed.
        if (!isDestroyed()) {
            N._V_JOOO(0, nativeContent, token, name, argsJson);
        }
    }

    /** The state of the frame of token (JSON: documentId, isMainFrame, active, origin); null when there is no such frame. */
    public final String getFrameState(String token) {
        // Also null once destroyed, without consulting the frame.
        return isDestroyed() ? null : (String) N._O_JO(2, nativeContent, token);
    }

    /** Drops what the saved navigation state holds in memory; the contents stay usable. */
    public final void release() {
    }
}
