/*
 * Routes clicks from many unrelated views through one listener class. An integer type, fixed at
 * construction, picks the branch and decides what type target must have. Two branches start an OTP
 * request for the miscall or SMS fragment behind a dialog and refuse masked phone numbers. Other
 * branches clear or unmask text fields, update a datepicker-package object, forward to React
 * Native and screens helpers, or log a button event before passing the click on.
 */
package app.otp

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.sms.SmsOtpCallback
import b5.d_2
import b5.k
import b5.w_2
import com.facebook.react.views.view.ReactViewGroup
import com.facebook.react.views.view.ReactViewManager
import com.cyrodex.fia.R
import com.cyrodex.fia.activities.otp.ui.miscall.MiscallOtpFragment
import com.cyrodex.fia.activities.otp.ui.sms.SmsOtpFragment
import com.google.android.material.datepicker.s_2
import com.swmansion.rnscreens.CustomSearchView
import com.swmansion.rnscreens.ScreenStackHeaderConfig
import com.swmansion.rnscreens.SearchBarView
import n3.X_2
import u2.T_2
import v2.m_2
import v3.i_2

// Click listener shared by several views; the type selects how the target handles the click.
class ClickHandler : View.OnClickListener {

    /**
     * A target of the wrong type for its branch fails the cast with ClassCastException.
     */
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val fragment = target as MiscallOtpFragment
                val miscallViewModel = fragment.viewModel
                // A number containing "*" counts as masked: no request is sent and an error is
                // shown. The !! throws if no number has been posted yet.
                val phoneNumber = miscallViewModel.phoneNumber.value!!
                if (!phoneNumber.contains("*")) {
                    val builder = G1.a(fragment.requireContext())
                    val params = builder.b as j.d_2
                    params.m = false
                    params.d = fragment.getString(R.string.otp_progress_title)
                    params.f = fragment.getString(R.string.otp_progress_message)
                    // The dialog is stored on the fragment so that MiscallOtpCallback type 1 can
                    // dismiss it when the result arrives.
                    fragment.dialog = builder.j()
                    val otpViewModel = fragment.otpViewModel
                    // MiscallOtpCallback type 3 reaches its else branch, which writes the failure
                    // message to resendViewModel.errorMessage.
                    otpViewModel.request(miscallViewModel.phoneNumber.value!!, MiscallOtpCallback(fragment, 3))
                } else {
                    fragment.resendViewModel.errorMessage.value = fragment.getString(R.string.otp_masked_phone)
                }
            }
            1 -> {
                val delegate = target as d_2
                val editText = delegate.i
                // The field is cleared and q is called only when i is set; with no field the click
                // does nothing.
                if (editText != null) {
                    editText.text?.clear()
                    delegate.q()
                }
            }
            2 -> (target as k).u()
            3 -> {
                val delegate = target as w_2
                val textView = delegate.f
                if (textView != null) {
                    // The selection end is read before the transformation is swapped and restored
                    // afterwards, so the cursor stays where it was.
                    val selectionEnd = textView.selectionEnd
                    val current = delegate.f
                    // A password transformation is removed to show the text; any other state,
                    // including none, gets masked.
                    if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        delegate.f.transformationMethod = null
                    } else {
                        delegate.f.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // A negative selection end means there is no cursor to restore.
                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd)
                    }
                    delegate.q()
                }
            }
            4 -> {
                val fragment = target as SmsOtpFragment
                val smsViewModel = fragment.smsViewModel
                val phoneNumber = smsViewModel.phoneNumber.value!!
                // This repeats branch 0 for the SMS fragment, using its own view models and
                // SmsOtpCallback type 2.
                if (!phoneNumber.contains("*")) {
                    val builder = G1.a(fragment.requireContext())
                    val params = builder.b as j.d_2
                    params.m = false
                    params.d = fragment.getString(R.string.otp_progress_title)
                    params.f = fragment.getString(R.string.otp_progress_message)
                    fragment.dialog = builder.j()
                    val requestViewModel = fragment.requestViewModel
                    requestViewModel.request(smsViewModel.phoneNumber.value!!, SmsOtpCallback(fragment, 2))
                } else {
                    fragment.statusViewModel.errorMessage.value = fragment.getString(R.string.otp_masked_phone)
                }
            }
            // Branches 5, 7, 8 and 9 pass the target and the clicked view to static helpers of
            // those library classes.
            5 -> ReactViewManager.a(target as ReactViewGroup, view)
            6 -> {
                val picker = target as s_2
                picker.m0.isEnabled = picker.g().a != null
                picker.k0.toggle()
                // Z flips between 1 and 0: 0 becomes 1, 1 becomes 0, and any other value such as 2
                // becomes 1.
                picker.Z = if (picker.Z != 1) 1 else 0
                picker.m(picker.k0)
                picker.k()
            }
            7 -> CustomSearchView.l(target as CustomSearchView, view)
            8 -> ScreenStackHeaderConfig.a(target as ScreenStackHeaderConfig, view)
            9 -> SearchBarView.e(target as SearchBarView, view)
            10 -> (target as X_2).cancel()
            11 -> {
                val button = target as u2.s_2
                // The work runs only when s3.a.b returns false, checked for the class and again
                // for the button. Any throwable goes to s3.a.a and does not escape onClick.
                if (!s3.a.b(u2.s_2::class.java)) {
                    try {
                        val context = button.context
                        if (!s3.a.b(button)) {
                            try {
                                val logger = m_2(context, null)
                                val eventName = button.b
                                // The event name is logged only when T_2.c() is true. A logging
                                // failure is reported separately, so the click is still forwarded.
                                if (T_2.c()) {
                                    logger.i(null, eventName)
                                }
                            } catch (e: Throwable) {
                                s3.a.a(button, e)
                            }
                        }
                        // Q takes precedence over c; only one of them receives the click.
                        val listener = button.Q
                        if (listener != null) {
                            listener.onClick(view)
                        } else {
                            button.c?.onClick(view)
                        }
                    } catch (e: Throwable) {
                        s3.a.a(u2.s_2::class.java, e)
                    }
                }
            }
            12 -> (target as i_2).i()
            else -> {
                // Every type outside 0 to 12, including negative values, reaches this branch, so
                // target must then be a w3.i_2.
                val dialog = target as w3.i_2
                if (!s3.a.b(w3.i_2::class.java)) {
                    try {
                        dialog.a()
                    } catch (e: Throwable) {
                        s3.a.a(w3.i_2::class.java, e)
                    }
                }
            }
        }
    }

    val type: Int

    val target: Any

    constructor(target: Any, type: Int) {
        this.type = type
        this.target = target
    }
}
