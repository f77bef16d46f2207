package auth

/** The login result: one class with LoginResultHandler's app.login.LoginOutcome. */
typealias LoginOutcome = app.login.LoginOutcome
