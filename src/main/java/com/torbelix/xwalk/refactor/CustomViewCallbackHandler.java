/*
 * Implements CustomViewCallback with a hidden-view hook that does nothing.
 */
package com.torbelix.xwalk.refactor;

/**
 * 默认的视图回调处理器
 */
public class CustomViewCallbackHandler implements CustomViewCallback {
    @Override
    public void onCustomViewHidden() {
        // 默认实现为空
    }
}
