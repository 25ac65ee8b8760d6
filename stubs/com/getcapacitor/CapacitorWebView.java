/* Stand-in for the framework's WebView that knows the Bridge it serves. */
package com.getcapacitor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.Bridge;

public class CapacitorWebView extends WebView {
    private Bridge bridge;

    public CapacitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }
}
