// Stand-in for react-native-webview's RNCWebViewManager: each view is an RNCWebView in its WebViewContainer.
package com.reactnativecommunity.webview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import app.solsara.RNCWebView;
import app.solsara.WebViewContainer;

public class RNCWebViewManager extends ViewManager<WebViewContainer, Object> {
    @Override public String getName() { return "RNCWebView"; }

    @Override
    protected WebViewContainer createViewInstance(ThemedReactContext context) {
        return new WebViewContainer(context, new RNCWebView(context));
    }
}
