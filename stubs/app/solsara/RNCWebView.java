// Stand-in for react-native-webview's RNCWebView (named unqualified in app.solsara): the web view React Native shows;
// page messages go to JS as "topMessage" events of the view.
package app.solsara;

import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.Event;

public class RNCWebView extends WebView {
    public RNCWebView(ThemedReactContext context) {
        super(context);
    }

    public void onMessage(String message, String sourceUrl) {
        WritableMap data = Arguments.createMap();
        data.putString("data", message);
        data.putString("url", sourceUrl);
        ThemedReactContext context = (ThemedReactContext) getContext();
        UIManagerHelper.getEventDispatcherForReactTag(context, getId())
                .dispatchEvent(new TopMessageEvent(context.getSurfaceId(), getId(), data));
    }

    public static final class TopMessageEvent extends Event<TopMessageEvent> {
        public final WritableMap data;

        TopMessageEvent(int surfaceId, int viewId, WritableMap data) {
            super(surfaceId, viewId);
            this.data = data;
        }
    }
}
