/*
 * Keeps per-view web settings in fields guarded by one lock and passes them to the object behind
 * nativeXWalkSettings. Each setter changes a field under the lock and, when the value differs,
 * hands a task to UiTaskRunner, which runs it on the UI thread or posts it there and waits on the
 * lock. The getters named with a Locked suffix read fields without synchronizing, for callers that
 * already hold the lock. The constructor derives its fixed flags from system settings, the target
 * SDK and device features; then, given a WebContents, it creates the UI handler, obtains the
 * pointer and pushes every setting at once. After nativeXWalkSettingsGone zeroes the pointer, the
 * runnables built by setAcceptLanguages and setUserAgentString skip their calls.
 */
package com.torbelix.xwalk.refactor;

import J.N;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import tasks.SettingsTask;

import org.chromium.base.ThreadUtils;
import org.chromium.content_public.browser.WebContents;

import flags.ResultFlags;

public class XWalkSettings {
    /**
     * One monitor guards every mutable setting and also serves UiTaskRunner's wait, so a waiting
     * setter releases it while the UI thread runs the task.
     */
    public final Object lock = new Object();

    // Pointer to the native side.
    public long nativeXWalkSettings;

    @SuppressLint("HandlerLeak")
    public final class UiTaskRunner {
        /**
         * Stays null until a WebContents is attached; until then runOrPost drops tasks, and
         * setters only update fields.
         */
        public UiTaskHandler handler;
        public boolean waiting;

        public final Object lock() {
            return lock;
        }

        public final void a(Runnable task) {
            runOrPost(task);
        }

        // Runs the task directly on the UI thread; otherwise posts it and waits on the lock
        // while the waiting flag stays set.
        public final void runOrPost(Runnable task) {
            // Without a handler nothing can be posted, so the change stays in the fields.
            if (handler == null) {
                return;
            }

            if (ThreadUtils.runningOnUiThread()) {
                task.run();
            } else {
                waiting = true;
                // The task travels as the message's obj with what 0 to UiTaskHandler on the UI
                // looper.
                handler.sendMessage(Message.obtain(null, 0, task));
                try {
                    while (waiting) {
                        // lock.wait releases the monitor, which the caller must hold or Java
                        // throws IllegalMonitorStateException; every setter calls this inside
                        // synchronized (lock). The loop rechecks the flag after any wakeup.
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // On interruption the caller stops waiting and returns, even though the posted
                    // task may still run later on the UI thread.
                    Log.e("XWalkSettings", "Interrupted waiting a Runnable to complete", e);
                    waiting = false;
                }
            }
        }
    }

    public final UiTaskRunner uiTaskRunner;

    // The shrunk names the tabs and settings use for the lock, the runner and the text size.
    public final Object getA() {
        return lock;
    }

    public final UiTaskRunner getJ() {
        return uiTaskRunner;
    }

    public final void b(int textSizePercent) {
        setTextSizePercent(textSizePercent);
    }

    public static final class DefaultUserAgentHolder {

        /**
         * Holder idiom: the static block runs on first use of this class, so N._O(1) is called
         * once, and only when a default is first needed.
         */
        public static String defaultUserAgent;

        static {
            ResultFlags.ensureInitialized();
            defaultUserAgent = (String) N._O(1);
        }
    }

    public String userAgent;

    public boolean mSupportMultipleWindows = true;
    public boolean mAllowScriptsToCloseWindows = true;
    public boolean mLoadsImagesAutomatically = true;
    public boolean mImagesEnabled = true;
    public boolean mJavaScriptEnabled = true;
    public boolean mJavaScriptCanOpenWindowsAutomatically = true;
    public boolean mMediaPlaybackRequiresUserGesture;
    public double dipScale = 1.0;
    public String acceptLanguages;
    public final boolean passwordEchoEnabled;
    public final boolean supportLegacyQuirks;
    public final boolean allowEmptyDocumentPersistence;
    public final boolean allowGeolocationOnInsecureOrigins;
    public int mDefaultFontSize = 16;
    public int mDefaultFixedFontSize = 13;
    public String mDefaultVideoPosterURL;
    public boolean mUseWideViewport = true;
    public boolean mSpatialNavigationEnabled; // Default depends on device features.
    public boolean mLoadWithOverviewMode = true;
    /**
     * Text scale in percent; 100 is unscaled.
     */
    public int mTextSizePercent = 100;
    public float initialPageScalePercent;
    public final boolean doNotUpdateSelectionOnMutatingSelectionRange;

    public boolean mDatabaseEnabled = true;
    public boolean mDomStorageEnabled = true;

    public boolean mQuirksModeEnabled;
    public boolean mViewPortMetaEnabled = true;

    public final void setTextSizePercent(int s) {
        synchronized (lock) {
            // Setting the same value returns early, so no UI task is posted.
            if (mTextSizePercent == s) {
                return;
            }
            mTextSizePercent = s;
            // Posted with the lock still held; a caller off the UI thread stays here while the
            // runner's waiting flag is set.
            uiTaskRunner.runOrPost(new SettingsTask(1, XWalkSettings.this));
        }
    }

    public final boolean getJavaScriptEnabled() {
        synchronized (lock) {
            return mJavaScriptEnabled;
        }
    }

    public final void setJavaScriptEnabled(boolean enabled) {
        synchronized (lock) {
            if (mJavaScriptEnabled != enabled) {
                mJavaScriptEnabled = enabled;
                uiTaskRunner.runOrPost(new SettingsTask(1, XWalkSettings.this));
            }
        }
    }

    public final boolean getImagesEnabled() {
        synchronized (lock) {
            return mImagesEnabled;
        }
    }

    public final void setImagesEnabled(boolean enabled) {
        synchronized (lock) {
            if (mImagesEnabled != enabled) {
                mImagesEnabled = enabled;
                uiTaskRunner.runOrPost(new SettingsTask(1, XWalkSettings.this));
            }
        }
    }

    public final void setAcceptLanguages(final String aL) {
        synchronized (lock) {
            // Equal strings return early, but a null current value always falls through, so
            // setting null when the value is already null still posts an update.
            if (acceptLanguages != null && acceptLanguages.equals(aL)) {
                return;
            }
            acceptLanguages = aL;
            uiTaskRunner.runOrPost(new Runnable() {
                @Override
                public void run() {
                    // Checked inside run because nativeXWalkSettingsGone may have zeroed the
                    // pointer before a posted task executes.
                    if (nativeXWalkSettings != 0) {
                        ResultFlags.ensureInitialized();
                        N._V_JO(9, nativeXWalkSettings,
                                XWalkSettings.this);
                    }
                }
            });
        }
    }

    public final void setUserAgentString(String ua) {
        synchronized (lock) {
            // A null or empty string resets to the default user agent; unlike the other setters,
            // this posts an update even when the value is unchanged.
            if (ua != null && ua.length() != 0) userAgent = ua;
            else userAgent = DefaultUserAgentHolder.defaultUserAgent;
            uiTaskRunner.runOrPost(new Runnable() {
                @Override
                public void run() {
                    if (nativeXWalkSettings != 0) {
                        ResultFlags.ensureInitialized();
                        N._V_JO(13, nativeXWalkSettings,
                                XWalkSettings.this);
                    }
                }
            });
        }
    }

    /**
     * Double-tap zoom follows the wide viewport flag rather than a field of its own.
     */
    public final boolean supportsDoubleTapZoomLocked() {
        return mUseWideViewport;
    }

    public final boolean getAllowGeolocationOnInsecureOrigins() {
        return allowGeolocationOnInsecureOrigins;
    }

    /**
     * The lock is held across the call so no setter can change a field while prefsPtr is filled
     * with this object passed along.
     */
    public final void populateWebPreferences(long prefsPtr) {
        synchronized (lock) {
            ResultFlags.ensureInitialized();
            N._V_JJO(0, this.nativeXWalkSettings,
                    prefsPtr, XWalkSettings.this);
        }
    }

    /**
     * Pushes all settings in one call under the lock, the same call the constructor makes after
     * attaching.
     */
    public final void updateEverything() {
        synchronized (lock) {
            new ResultFlags();
            N._V_JO(10, this.nativeXWalkSettings,
                    this);
        }
    }

    public final String getAcceptLanguagesLocked() {
        return acceptLanguages;
    }

    public final float getInitialPageScalePercentLocked() {
        return initialPageScalePercent;
    }

    public final double getDIPScaleLocked() {
        return dipScale;
    }

    public final boolean getAllowEmptyDocumentPersistenceLocked() {
        return allowEmptyDocumentPersistence;
    }

    public final boolean getSupportMultipleWindowsLocked() {
        return mSupportMultipleWindows;
    }

    public final boolean getLoadsImagesAutomaticallyLocked() {
        return mLoadsImagesAutomatically;
    }

    public final boolean getImagesEnabledLocked() {
        return mImagesEnabled;
    }

    public final boolean getJavaScriptEnabledLocked() {
        return mJavaScriptEnabled;
    }

    public final boolean getPasswordEchoEnabledLocked() {
        return passwordEchoEnabled;
    }

    public final boolean getSupportLegacyQuirksLocked() {
        return supportLegacyQuirks;
    }

    public final String getDefaultVideoPosterURLLocked() {
        return mDefaultVideoPosterURL;
    }

    public final boolean getJavaScriptCanOpenWindowsAutomaticallyLocked() {
        return mJavaScriptCanOpenWindowsAutomatically;
    }

    public final int getTextSizePercentLocked() {
        return mTextSizePercent;
    }

    public final boolean getUseWideViewportLocked() {
        return mUseWideViewport;
    }

    public final boolean getLoadWithOverviewModeLocked() {
        return mLoadWithOverviewMode;
    }

    public final boolean getSpatialNavigationLocked() {
        return mSpatialNavigationEnabled;
    }

    public final String getUserAgentLocked() {
        return userAgent;
    }

    public final boolean getMediaPlaybackRequiresUserGestureLocked() {
        return mMediaPlaybackRequiresUserGesture;
    }

    public final boolean getDatabaseEnabledLocked() {
        return mDatabaseEnabled;
    }

    public final boolean getDomStorageEnabledLocked() {
        return mDomStorageEnabled;
    }

    public final boolean getDoNotUpdateSelectionOnMutatingSelectionRange() {
        return doNotUpdateSelectionOnMutatingSelectionRange;
    }

    /**
     * Fixed answer: text autosizing is reported off whatever the other fields hold.
     */
    public final boolean getTextAutosizingEnabledLocked() {
        return false;
    }

    public final boolean getForceZeroLayoutHeightLocked() {
        return false;
    }


    /**
     * @param context the context the settings are read from.
     * @param webContents the WebContents to attach to, or null.
     * */
    public XWalkSettings(Context context, WebContents webContents) {
        Object ignored = ThreadUtils.a;

        synchronized (lock) {
            userAgent = DefaultUserAgentHolder.defaultUserAgent;
            ContentResolver cr = context.getContentResolver();
            // A missing system value defaults to 1, so echo is on unless the setting holds some
            // other number.
            passwordEchoEnabled = Settings.System.getInt(cr, Settings.System.TEXT_SHOW_PASSWORD, 1) == 1;
            uiTaskRunner = new UiTaskRunner();
            PackageManager pm = context.getPackageManager();

            int version = context.getApplicationInfo().targetSdkVersion;

            // A target SDK below 19 (KITKAT) turns legacy quirks on: target 18 gives true, 19
            // gives false.
            supportLegacyQuirks = version < Build.VERSION_CODES.KITKAT;

            // These three flags hold for targets up to and including 23 (M): target 23 gives true,
            // 24 gives false.
            allowEmptyDocumentPersistence = version <= Build.VERSION_CODES.M;
            allowGeolocationOnInsecureOrigins = version <= Build.VERSION_CODES.M;
            doNotUpdateSelectionOnMutatingSelectionRange = version <= Build.VERSION_CODES.M;
            // Spatial navigation starts on only for devices without the touchscreen feature.
            mSpatialNavigationEnabled = !pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        }

        synchronized (lock) {
            if (this.nativeXWalkSettings != 0) {
                ResultFlags.ensureInitialized();
                N._V_JO(7, this.nativeXWalkSettings,
                        this);
            }
            // Without a WebContents no pointer is created and the handler stays null, so the
            // object only stores values and setters post nothing.
            if (webContents != null) {
                // Binding the handler to the UI looper makes every posted settings task run on the
                // UI thread.
                if (uiTaskRunner.handler == null) {
                    uiTaskRunner.handler =
                            new UiTaskHandler(uiTaskRunner, ThreadUtils.getUiThreadLooper());
                }

                ResultFlags.ensureInitialized();
                // The returned value becomes the pointer that every later call and zero check
                // uses.
                this.nativeXWalkSettings = N._J_OO(1, this,
                        webContents);

                // Initialize to appropriate state.
                new ResultFlags();
                // Initial full push, so the other side starts with every field set above.
                N._V_JO(10, this.nativeXWalkSettings,
                        this);
            }
        }
    }

    public final void nativeXWalkSettingsGone(long nativeXWalkSettings) {
        // Zeroing the pointer makes the setters' runnables skip their calls; the argument is not
        // used.
        this.nativeXWalkSettings = 0;
    }

    /**
     * Fixed answers: hardware accelerated features and fullscreen are reported on, and the
     * zero-height viewport quirk off.
     */
    public final boolean getEnableSupportedHardwareAcceleratedFeaturesLocked() {
        return true;
    }

    public final boolean getZeroLayoutHeightDisablesViewportQuirkLocked() {
        return false;
    }

    public final boolean getFullscreenSupportedLocked() {
        return true;
    }
}
