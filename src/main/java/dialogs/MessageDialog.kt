package dialogs

typealias MessageDialog = app.support.h_2
