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

    /** Answers the request with the user's login; the page loads again with it. */
    public void proceed(String username, String password) {
        if (nativePtr != 0) {
            J.N._V_JOO(70, nativePtr, username, password);
        }
    }

    /** Declines the request; the page stays as the server sent it. */
    public void cancel() {
        if (nativePtr != 0) {
            J.N._V_J(70, nativePtr);
        }
    }

    public XWalkHttpAuthHandler() {
        nativePtr = 0;
    }
}
