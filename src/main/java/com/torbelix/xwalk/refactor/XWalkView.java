package com.torbelix.xwalk.refactor;

import android.content.Context;

/** The web view under the name the ad blocker and the browser screens use; see XWalkWebView. */
public class XWalkView extends XWalkWebView {
    public XWalkView(Context context) {
        super(context);
    }
}
