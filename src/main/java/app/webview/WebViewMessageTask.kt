package app.webview

import app.solsara.RNCWebView

/** A message from the page for [webView] (TaskRunnable kind 13). */
class WebViewMessageTask(@JvmField val webView: RNCWebView)
