// Stand-in for react-native-webview's RNCWebView (named unqualified in app.solsara): the web view React Native shows.
package app.solsara;

import android.webkit.WebView;

import com.facebook.react.uimanager.ThemedReactContext;

public class RNCWebView extends WebView {
    public RNCWebView(ThemedReactContext context) {
        super(context);
    }
}
