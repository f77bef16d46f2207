package app.support

/** The resend progress dialog. */
typealias h_2 = androidx.appcompat.app.AlertDialog
