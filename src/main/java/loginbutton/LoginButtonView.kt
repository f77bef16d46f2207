package loginbutton

/** The React Native login button: one class with LogoutListener's app.facebook.ReactSurface. */
typealias LoginButtonView = app.facebook.ReactSurface
