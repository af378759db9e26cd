package com.torbelix.xwalk.refactor;

/** A callback the engine answers with one value. */
public interface c_2 {
    void onReceiveValue(Object value);
}
