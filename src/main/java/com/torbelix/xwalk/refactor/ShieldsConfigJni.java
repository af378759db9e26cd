/*
 * Implements the ShieldsConfig natives by forwarding each call to the matching static method on
 * NativeCalls. get chooses the implementation. When tracing is enabled, it returns a registered
 * test instance, and it throws if none is set while checks are enabled. Otherwise it checks that
 * the native library is loaded and returns a new forwarding object.
 */
package com.torbelix.xwalk.refactor;

import org.jni_zero.NativeLibraryLoadedStatus;

import re.NativeCalls;
import jni.TestHooks;

class ShieldsConfigJni implements ShieldsConfig.Natives {
    /**
     * Accepts a test instance only while NativeCalls.traceEnabled is set; otherwise it throws
     * instead of installing it.
     */
    public static final TestHooks<ShieldsConfig.Natives> TEST_HOOKS = new TestHooks<ShieldsConfig.Natives>() {
        public void setInstanceForTesting(ShieldsConfig.Natives testInstance) {
            if (!NativeCalls.traceEnabled) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            } else {
                ShieldsConfigJni.setTestInstance(testInstance);
            }
        }
    };
    /**
     * Static, so a test instance stays in effect for every get call until it is replaced;
     * setTestInstance sets it without the trace check.
     */
    private static ShieldsConfig.Natives testInstance;

    public ShieldsConfigJni() {
    }

    @Override
    public void SwitchEnable(boolean adEnable, boolean imageEnable) {
        NativeCalls.switchEnable(adEnable, imageEnable);
    }

    @Override
    public void Init(ShieldsConfig that) {
        NativeCalls.init(that);
    }

    @Override
    public void InitBlocker(String langCodes) {
        NativeCalls.initBlocker(langCodes);
    }

    @Override
    public void SetAdblockIgnoreHosts(String host, String ignoreHosts) {
        NativeCalls.setAdblockIgnoreHosts(host,ignoreHosts);
    }

    @Override
    public void SetCSPAllow(boolean enable) {
        NativeCalls.setCSPAllow(enable);
    }

    public static ShieldsConfig.Natives get() {
        if (NativeCalls.traceEnabled) {
            ShieldsConfig.Natives testInstance = ShieldsConfigJni.testInstance;
            if (testInstance != null) {
                return testInstance;
            }

            // When tracing is on but checks are off and no mock is set, control falls through to
            // the real native path below.
            if (NativeCalls.checksEnabled) {
                throw new UnsupportedOperationException("No mock found for the native implementation of ShieldsConfig.Natives. The current configuration requires implementations be mocked.");
            }
        }

        NativeLibraryLoadedStatus.checkLoaded();
        // Each call returns a new, stateless forwarder.
        return new ShieldsConfigJni();
    }

    public static void setTestInstance(ShieldsConfig.Natives instance) {
        testInstance = instance;
    }
}
