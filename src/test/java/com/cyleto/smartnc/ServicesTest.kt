/*
 * Robolectric tests of the side services: the banner's ad load at start, analytics hits as
 * collected in Tracker.sent, exception reports through Logger, and two AppHelper utilities. Hits
 * are maps keyed by Measurement Protocol fields such as &ec and &ea.
 */
package com.cyleto.smartnc

import android.graphics.Bitmap
import android.graphics.Paint
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import app.analytics.AnalyticsManager
import app.util.AppHelper
import app.util.Logger
import com.google.android.gms.ads.AdView
import com.google.android.gms.analytics.Tracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import kotlin.math.ceil

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServicesTest {

    private val activity = startApp()

    /**
     * This runs after startApp because initializers go in order, so hits sent during start-up are
     * dropped and each test sees only its own.
     */
    init {
        Tracker.sent.clear()
    }

    @Test
    fun adBannerAsksForAnAdAtStart() {
        assertNotNull(activity.findViewById<AdView>(R.id.adView).request)
    }

    @Test
    fun tapsMenuChoicesAndThemeChangesGoOutAsNormalizedEvents() {
        activity.findViewById<View>(R.id.btn_result_sum).performClick()
        shadowOf(activity).clickMenuItem(R.id.menu_share_me)
        shadowOf(activity).clickMenuItem(R.id.menu_theme_dark)
        // Choosing dark set a process-wide night mode; clearing it keeps later tests unaffected.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        // The expected category and action pairs come one per tap, in order; the label repeats the
        // category.
        val events = listOf(listOf("Total", "Total sum"), listOf("Share", "Option menu"), listOf("Theme", "Dark"))
        assertEquals(events, Tracker.sent.map { listOf(it["&ec"], it["&ea"]) })
        assertTrue(Tracker.sent.all { it["&t"] == "event" && it["&el"] == it["&ec"] && it["&tid"] == activity.getString(R.string.analytics_id) })
    }

    @Test
    fun sendScreenSendsANormalizedScreenView() {
        AnalyticsManager.sendScreen("main_SCREEN")
        // main_SCREEN goes out as Main screen: the underscore becomes a space, the first letter
        // goes upper and the rest lower.
        assertEquals(mapOf("&t" to "screenview", "&tid" to "UA-00000000-1", "&cd" to "Main screen"), Tracker.sent.single())
    }

    @Test
    fun exceptionsGoOutWithClassAndStackButNotTheMessage() {
        Logger.logException(IllegalStateException("secret"))
        Logger.logThrowable(Error("secret"))
        val descriptions = Tracker.sent.map { it["&exd"]!! }
        // Class.toString supplies the "class" prefix, and the stack that follows begins in this
        // test.
        assertTrue(descriptions[0].startsWith("class java.lang.IllegalStateException:[com.cyleto.smartnc.ServicesTest."))
        assertTrue(descriptions[1].startsWith("class java.lang.Error:[com.cyleto.smartnc.ServicesTest."))
        assertFalse(descriptions.any { it.contains("secret") })
    }

    @Test
    fun sendsBeforeInitializeAreDroppedSilently() {
        // Reflection nulls the static tracker field, as it is before AnalyticsManager.initialize
        // has run.
        AnalyticsManager::class.java.getDeclaredField("tracker").apply { isAccessible = true }.set(null, null)
        AnalyticsManager.trackEvent("a", "b")
        AnalyticsManager.sendScreen("c")
        Logger.logException(Exception("d"))
        assertEquals(0, Tracker.sent.size)
    }

    @Test
    fun logMessageWritesNothingWhileDebugIsFalse() {
        ShadowLog.clear()
        Logger.logMessage("title", "message")
        assertEquals(0, ShadowLog.getLogs().size)
    }

    @Test
    fun textBitmapHoldsTheWholeMeasuredText() {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11f }
        val height = -paint.ascent() + paint.descent()
        // A fractional height makes the ceil in the expected size matter.
        assertTrue(height % 1 != 0f)
        // The expected sizes assume createTextBitmap measures with this same paint: anti-aliased,
        // size 11.
        val bitmap = AppHelper.createTextBitmap("Smart")
        assertEquals(ceil(paint.measureText("Smart")).toInt(), bitmap.width)
        assertEquals(ceil(height).toInt(), bitmap.height)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        assertTrue(pixels.any { it != 0 })
    }

    @Test
    fun capitalizeKeepsOnlyTheFirstLetterUpperAndEmptyTextAsItIs() {
        // Every letter after the first is lowered, so World becomes world.
        assertEquals("Hello world", AppHelper.capitalize("hELLO World"))
        assertEquals("", AppHelper.capitalize(""))
    }
}
