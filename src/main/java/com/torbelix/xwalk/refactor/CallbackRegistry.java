package com.torbelix.xwalk.refactor;

import java.util.HashMap;
import java.util.Map;

/** Callbacks waiting for an answer from the engine, and answers waiting for their callback, by id. */
public final class CallbackRegistry {
    public final Map<Integer, Object> callbacks = new HashMap<>();
    public final Map<Integer, Object> results = new HashMap<>();
}
