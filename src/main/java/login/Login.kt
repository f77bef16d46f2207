package login

/** The outcome callback of a login: one interface with ResultHandler's app.sdk.ResultCallback. */
typealias LoginCallback = app.sdk.ResultCallback

/** A login error: one class with app.sdk.ErrorInfo. */
typealias LoginError = app.sdk.ErrorInfo
