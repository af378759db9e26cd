package com.torbelix.xwalk.refactor;

/** Geolocation permission prompts: the UI answers an origin through the Callback. */
public final class XWalkGeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
