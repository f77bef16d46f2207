package uievents

/** The login button's event: one class with LogoutListener's app.events.UiEvent. */
typealias LoginEvent = app.events.UiEvent
