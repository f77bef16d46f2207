/*
 * Builds a row of EditText boxes, one per digit of an OtpInput, with Space dividers between them,
 * and copies a digit string back into those boxes. setData must run before update, because setData
 * sets input and creates the boxes. Each box gets a DigitWatcher that holds this layout and the
 * box's index.
 */
package com.cyrodex.fia.activities.otp.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.descendants
import com.cyrodex.fia.R
import otpinput.OtpInput
import textwatcher.DigitWatcher

class OtpInputLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var input: OtpInput

    fun setData (otpLiveData: OtpInput) {
        input = otpLiveData
        removeAllViews()
        for (i in 0 until input.digitCount) {
            val edt = LayoutInflater.from(context).inflate(R.layout.digit_edit_text, null) as EditText
            val spc = LayoutInflater.from(context).inflate(R.layout.digit_edit_text_divider, null) as Space
            edt.addTextChangedListener(DigitWatcher(this, i))
            addView(edt)
            // A divider goes only between boxes, so 4 digits give box, space, box, space, box,
            // space, box.
            if (i < input.digitCount - 1) addView(spc)
        }
    }

    fun update(str: String?) {
        if (str == null) return
        // Keeping only EditText views means the dividers don't shift indices. The string must not
        // be longer than the box count, or views[i] goes out of range.
        val views = descendants.filterIsInstance<EditText>().toList()
        for (i in str.indices) {
            // '*' stands for a digit that is shown as an empty box
            views[i].setText(
                str[i].toString().let {
                    if (it == "*") "" else it
                }
            )
        }
    }
}
