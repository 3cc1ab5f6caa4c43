/*
 * Robolectric tests of the main screen. Typed text is scored under the Chaldean or Pythagorean
 * table, and a Lottie animation plays while the result waits out its delay. The total and its
 * one-digit reduction then appear on two buttons, and taps open DetailActivity. Each test starts a
 * fresh app, types, calls idle to pass the delay, then checks views or started intents.
 */
package com.cyleto.smartnc

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.base.data.model.Constant
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test starts its own app; the view fields
     * come after it because initializers run in order.
     */
    private val activity = startApp()
    private val field = activity.findViewById<TextView>(R.id.etMainContent)
    private val sumButton = activity.findViewById<TextView>(R.id.btn_result_sum)
    private val resultButton = activity.findViewById<TextView>(R.id.btn_result)

    private fun type(text: String) {
        // Appending one character at a time fires the field's text listeners once per character,
        // as keystrokes would.
        text.forEach { field.append(it.toString()) }
    }

    /** Lottie loads a composition off the main thread the first time, so this waits for it to play. */
    private fun playing(animation: LottieAnimationView): LottieComposition? {
        // Up to 100 rounds of 20 ms, about 2 s, each running main-looper work so the loaded
        // composition can reach the view.
        repeat(100) {
            if (!animation.isAnimating) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(animation.isShown && animation.isAnimating)
        return animation.composition
    }

    /**
     * This is the round button's fill; the color extras and color_array are compared against it.
     */
    private fun color() = (sumButton.background as GradientDrawable).color!!.defaultColor

    @Test
    fun startShowsTheMainScreen() {
        assertTrue(activity.application is SmartApplication)
        for (id in listOf(R.id.toolbar, R.id.sw_type, R.id.etMainContent, R.id.btn_result_sum, R.id.btn_result, R.id.iv_info, R.id.fab, R.id.adView)) {
            // The resource entry name is the failure message, so a hidden view is named.
            assertTrue(activity.resources.getResourceEntryName(id), activity.findViewById<View>(id).isShown)
        }
    }

    /** Chaldean values: A 1, D 4, L 3, O 7, V 6, E 5, C 3; digits count as themselves, space and comma 0. */
    @Test
    fun calculateShowsTotalThenOneDigitAfterTheDelay() {
        type("Ada Lovelace, 1843")
        val animation = activity.findViewById<LottieAnimationView>(R.id.animation_view)
        // fromRawResSync returns Lottie's cached composition for the resource, so assertSame
        // proves the animation shows that exact one.
        assertSame(LottieCompositionFactory.fromRawResSync(activity, R.raw.bg).value, playing(animation))
        assertEquals(View.INVISIBLE, sumButton.visibility)
        idle()
        // Ada 6, Lovelace 33 and digits 16 make 55; 5+5=10 and 1+0=1 give the round digit.
        assertEquals("Total: 55", resultButton.text.toString())
        assertEquals("1", sumButton.text.toString())
        assertTrue(sumButton.isShown)
        assertEquals(View.GONE, animation.visibility)
        assertTrue(activity.resources.getIntArray(R.array.color_array).contains(color()))
        // Loaded here rather than off the main thread, where it could take longer than the result delay.
        val bounce = LottieCompositionFactory.fromRawResSync(activity, R.raw.bounce).value
        // The "!" adds nothing, as the unchanged 55 shows, yet the input still replays the
        // animation, now with bounce.
        type("!")
        assertSame(bounce, playing(animation))
        idle()
        assertEquals("Total: 55", resultButton.text.toString())
    }

    /** Pythagorean values: A 1, D 4, L 3, O 6, V 4, E 5, C 3. */
    @Test
    fun switchRelabelsAndRecomputesTheSameText() {
        type("Ada Lovelace, 1843")
        val switch = activity.findViewById<SwitchCompat>(R.id.sw_type)
        switch.performClick()
        idle()
        assertEquals("Pythagorean", switch.text.toString())
        // Ada 6, Lovelace 30 and digits 16 give 52, and 5+2 reduces to 7.
        assertEquals("Total: 52", resultButton.text.toString())
        assertEquals("7", sumButton.text.toString())
        assertEquals(field.text!!.length, field.selectionStart)
        switch.performClick()
        idle()
        assertEquals("Chaldean", switch.text.toString())
        assertEquals("Total: 55", resultButton.text.toString())
    }

    @Test
    fun everyButtonOpensTheDetailScreenWithDigitAndColor() {
        type("Ada")
        idle()
        // nextStartedActivity removes the intent it returns, so each round sees only its own.
        for (id in listOf(R.id.btn_result_sum, R.id.btn_result, R.id.fab)) {
            activity.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(DetailActivity::class.java.name, intent.component!!.className)
            // Ada is 1+4+1=6 in both tables, already a single digit.
            assertEquals(6, intent.getIntExtra(Constant.getValueKey(), 0))
            assertEquals(color(), intent.getIntExtra(Constant.getColorKey(), 0))
        }
    }

    @Test
    fun detailScreenShowsTheDigitOnTheColor() {
        type("Ada")
        idle()
        sumButton.performClick()
        // The intent that the round button started is replayed into a real DetailActivity.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val value = detail.findViewById<TextView>(R.id.tv_value)
        assertEquals("6", value.text.toString())
        assertEquals(color(), (value.background as ColorDrawable).color)
    }

    @Test
    fun zeroTotalShowsTheHintAndFocusesTheField() {
        type(" ,.")
        idle()
        // Space, comma and period total zero, so the tap opens nothing; after the looper runs, it
        // shows the hint instead.
        sumButton.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        idle()
        val snackbarText = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.enter_value), snackbarText.text.toString())
        assertTrue(field.hasFocus())
    }

    @Test
    fun infoIconOpensTheSystemInfoDialog() {
        activity.findViewById<View>(R.id.iv_info).performClick()
        // Robolectric records the latest shown dialog; the cast to AppCompat's AlertDialog gives
        // access to its message and button.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.system_info), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun everyColorOfTheArrayCanBePicked() {
        val colors = mutableSetOf<Int>()
        // A color is drawn anew on each input, and 100 inputs are counted on to hit every entry of
        // color_array.
        repeat(100) {
            type("a")
            idle()
            colors.add(color())
        }
        assertEquals(activity.resources.getIntArray(R.array.color_array).toSet(), colors)
    }
}
