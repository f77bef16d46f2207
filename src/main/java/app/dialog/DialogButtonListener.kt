package app.dialog

import android.content.DialogInterface

/** Button of the OTP screens' notice dialogs (kind 1: the cooldown notice): closes the dialog. */
class DialogButtonListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
