package app.solsara

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext

class WebViewContainer(context: ThemedReactContext, webView: RNCWebView) :
  FrameLayout(context) {
  val webView: RNCWebView

  companion object {
    /** Id of the view holding the given web view, or -1 when its parent is not a view. */
    @JvmStatic
    fun getParentId(webView: WebView): Int {
      // Also -1 when the web view has no parent.
      return (webView.parent as? View)?.id ?: -1
    }
  }

  init {
    webView.setBackgroundColor(Color.TRANSPARENT)
    this.addView(webView)
    // Read back from the container, whose only child is the web view just added at index 0.
    this.webView = this.getChildAt(0) as RNCWebView
  }
}
