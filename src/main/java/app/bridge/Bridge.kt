package app.bridge

import java.util.concurrent.Callable
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import webview.BridgeWebView

/** A web message: [payload] of [type] 0 (String) or 1 (ArrayBuffer). */
class DataHolder(@JvmField var payload: Any? = null) {
    @JvmField var type = 0
}

/** Makes the reply proxy peer of a page's reply object. */
class ReplyPeerFactory(private val boundary: IsomorphicObjectBoundaryInterface, kind: Int) : Callable<Any> {
    override fun call(): Any = ReplyProxy(boundary as JsReplyProxyBoundaryInterface)
}

/** Posts replies back to the page. */
class ReplyProxy(@JvmField val boundary: JsReplyProxyBoundaryInterface)

object WebFeatures {
    @JvmField val arrayBufferMessages = Feature("WEB_MESSAGE_ARRAY_BUFFER")

    class Feature(private val name: String) {
        fun isSupported() = androidx.webkit.WebViewFeature.isFeatureSupported(name)
    }
}

/** The WebView provider factory as the bridge uses it. */
interface WebViewProviderSource {
    fun createWebView(webView: BridgeWebView): WebViewProviderBoundaryInterface
    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface
    fun getStatics(): StaticsBoundaryInterface
    fun getWebViewFeatures(): Array<String>
}
