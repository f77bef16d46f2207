/*
 * Runs the OTP activity under Robolectric as a scenario to watch, not as a check. System
 * properties choose the phone, function, channel and an optional code, and the harness builds the
 * activity from them. A fragment lifecycle callback reports each screen as its view is created. A
 * polling lambda catches later changes, acknowledges each new dialog, types the code once the
 * boxes are empty and reports whether the activity is finishing. The harness wait keeps calling
 * that lambda until it returns true or gives up.
 */
package app.otp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import app.otp.OtpHarness.Companion.clickOk
import app.otp.OtpHarness.Companion.dialog
import app.otp.OtpHarness.Companion.screen
import app.otp.OtpHarness.Companion.texts
import com.cyrodex.fia.activities.otp.ui.OtpInputLayout
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): OtpActivity with -Dphone, -Dfunction against the stand-in server
 * (-Dchannel=sms|miscall|he); -Dcode types that code instead of the SMS or call arriving. Prints
 * each screen, each dialog and the result, and saves the last screen to target/otp-last-screen.png.
 * Not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OtpStart {
    @Test
    fun start() {
        val phone = System.getProperty("phone", "+15550100")
        // An empty -Dcode counts as no code, so the harness then delivers the SMS or call itself.
        val code = System.getProperty("code")?.takeIf { it.isNotEmpty() }
        OtpHarness(System.getProperty("channel", "sms")).use { h ->
            h.server.enrichedNumber = phone
            h.autoDeliver = code == null
            val controller = h.build(phone, System.getProperty("function", "login")).create()
            val activity = controller.get()
            var shown: Any? = null
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                    // The callback is registered recursively (the true below), so nested fragments
                    // are reported too, and the host fragment is skipped. shown keeps the printed
                    // line without its eight-character "screen  " prefix, which gives it the same
                    // format as now in the lambda, so the same screen is not printed twice.
                    if (f !is NavHostFragment) println("screen  ${f.javaClass.simpleName}: ${texts(v)}".also { shown = it.drop(8) })
                }
            }, true)
            // The activity is brought to visible before the first poll, so a screen and its views
            // exist to read.
            controller.start().postCreate(null).resume().visible()
            var shownDialog: Any? = null
            // The lambda returns activity.isFinishing, which is the stop condition for
            // h.waitUntil.
            val show = {
                val view = screen(activity)?.view
                val now = "${screen(activity)?.javaClass?.simpleName}: ${view?.let { texts(it) }}"
                if (now != shown) println("screen  $now").also { shown = now }
                // The user reads a dialog and presses its OK, where it has one.
                dialog()?.takeIf { it != shownDialog }?.let { println("dialog  ${it.first}: ${it.second}"); shownDialog = it; clickOk() }
                val boxes = view?.let { findBoxes(it) }
                if (code != null && boxes != null && boxes.childCount > 0 && (boxes.getChildAt(0) as EditText).text.isEmpty()) {
                    println("typing  $code")
                    // Digits go into every other child, so a code "123" fills children 0, 2 and 4,
                    // and a child that is not an EditText is left alone. The empty-first-box check
                    // above keeps the code from being typed again on later polls.
                    code.forEachIndexed { i, c -> (boxes.getChildAt(2 * i) as? EditText)?.setText(c.toString()) }
                }
                activity.isFinishing
            }
            // The first call handles the screen already showing before waiting starts.
            try {
                show()
                h.waitUntil(show)
            } catch (e: AssertionError) {
                // An AssertionError from the wait means the activity never finished; the run still
                // saves the screen and prints the result.
                println("waiting (the activity stays open)")
            }
            screen(activity)?.view?.let(::save)
            val result = shadowOf(activity)
            // -1 is Activity.RESULT_OK, and every other code is printed as cancelled.
            println("result  ${if (result.resultCode == -1) "RESULT_OK" else "RESULT_CANCELED"} transactionId=${result.resultIntent?.getStringExtra("transactionId")}")
        }
    }

    /**
     * Searches depth-first and returns the first OtpInputLayout found, or null when the tree has
     * none.
     */
    private fun findBoxes(view: View): LinearLayout? = when (view) {
        is OtpInputLayout -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findBoxes(view.getChildAt(it)) }
        else -> null
    }

    private fun save(view: View) = try {
        val root = view.rootView
        // Width and height are raised to at least 1 because a bitmap cannot be created with a zero
        // dimension, which a view that was never laid out would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory.
        File("target/otp-last-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: Throwable) {
        // Any failure, such as a missing target directory, only prints a message, so the result
        // line is still reached.
        println("no PNG: ${e.message}")
    }
}
