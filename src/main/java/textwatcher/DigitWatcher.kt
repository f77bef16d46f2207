package textwatcher

import android.text.Editable
import android.text.TextWatcher
import com.cyrodex.fia.activities.otp.ui.OtpInputLayout

/** Writes box [index]'s digit (or '*' when empty) into the layout's input and moves to the next box. */
class DigitWatcher(private val layout: OtpInputLayout, private val index: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val input = layout.input
        val code = (input.value ?: "").padEnd(input.digitCount, '*').toCharArray()
        val digit = s.firstOrNull() ?: '*'
        // update() sets the same text back; an unchanged value is not written again.
        if (code[index] == digit) return
        code[index] = digit
        input.value = String(code)
        if (s.isNotEmpty()) layout.getChildAt(2 * (index + 1))?.requestFocus()
    }
}
