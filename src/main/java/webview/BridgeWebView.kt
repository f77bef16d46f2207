/*
 * Exposes the RNCWebView class under the name BridgeWebView.
 */
package webview

typealias BridgeWebView = app.solsara.RNCWebView
