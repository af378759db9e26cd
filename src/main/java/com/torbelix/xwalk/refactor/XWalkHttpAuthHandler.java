package com.torbelix.xwalk.refactor;

/**
 * Wraps a native auth handler pointer; zero means no native handler is attached.
 */
public final class XWalkHttpAuthHandler {
    public static XWalkHttpAuthHandler create(long handler, boolean firstAttempt) {
        return new XWalkHttpAuthHandler(handler);
    }

    public XWalkHttpAuthHandler(long handler) {
        nativePtr = handler;
    }

    public long nativePtr;

    /**
     * Clears the pointer once the native side is destroyed.
     */
    public final void handlerDestroyed() { nativePtr = 0; }

    public XWalkHttpAuthHandler() {
        nativePtr = 0;
    }
}
