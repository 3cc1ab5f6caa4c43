/*
 * Robolectric tests of the toolbar menu. About, rate and share produce the expected snackbar or
 * intents. The three theme items store a ThemeMode through ThemeManager, set AppCompat's night
 * mode and decide which theme icon carries the accent tint. Each test starts a fresh app, and
 * icons are checked by drawing them and reading one pixel.
 */
package com.cyleto.smartnc

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import app.base.data.model.ThemeMode
import app.base.util.ThemeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MenuTest {

    private val activity = startApp()
    private val themeItems = listOf(R.id.menu_theme_auto, R.id.menu_theme_light, R.id.menu_theme_dark)
    /**
     * These are the untinted icon colors, in ThemeMode ordinal order like themeItems.
     */
    private val iconColors = listOf(0xFFB0BEC5.toInt(), 0xFFFFEB3B.toInt(), 0xFF000000.toInt())
    private val accent = 0xFFFF4081.toInt()

    /** The night mode is process-wide: each test starts as a new process would. */
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)

    /**
     * clickMenuItem passes the item through the activity's options-menu handling, as a tap would.
     */
    private fun choose(id: Int) = shadowOf(activity).clickMenuItem(id)

    /** The color at the middle of a toolbar icon, as drawn. */
    private fun iconColor(screen: MainActivity, id: Int): Int {
        val icon = screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id).icon!!
        val bitmap = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, 72, 72)
        icon.draw(Canvas(bitmap))
        return bitmap.getPixel(36, 40)
    }

    @Test
    fun aboutShowsNameAndVersion() {
        choose(R.id.menu_about_us)
        idle()
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
        assertEquals("Smart Numerology V1.0 is design & develop by Lumen Works", text)
    }

    @Test
    fun rateOpensTheStoreAppOrElseTheWebPage() {
        choose(R.id.menu_rate_us)
        // By default Robolectric records any started intent, resolvable or not, so the store link
        // is taken first.
        assertEquals("market://details?id=com.cyleto.smartnc", shadowOf(activity).nextStartedActivity.dataString)
        val web = "http://play.google.com/store/apps/details?id=com.cyleto.smartnc"
        // From here on, an intent with no matching activity throws ActivityNotFoundException. The
        // store link has none while the web link gets a browser, so the fallback must be the one
        // started.
        shadowOf(activity.application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        choose(R.id.menu_rate_us)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun shareOffersAChooserWithNameAndLink() {
        choose(R.id.menu_share_me)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val link = activity.getString(R.string.play_link)
        assertEquals("Smart Numerology\n$link", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(link, send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun themeChoiceIsStoredAndAppliedAsNightMode() {
        val nightModes = listOf(AppCompatDelegate.MODE_NIGHT_AUTO_TIME, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES)
        // nightModes is indexed by ordinal: AUTO 0 maps to auto time, LIGHT 1 to no and DARK 2 to
        // yes.
        for (theme in ThemeMode.values()) {
            choose(themeItems[theme.ordinal])
            assertEquals(theme.ordinal, ThemeManager.instance.getTheme())
            assertEquals(nightModes[theme.ordinal], AppCompatDelegate.getDefaultNightMode())
        }
    }

    @Test
    fun onlyTheStoredThemeIconIsTinted() {
        // Choosing dark and then light leaves ordinal 1 stored, so the new main screen tints only
        // the light icon.
        choose(R.id.menu_theme_dark)
        choose(R.id.menu_theme_light)
        val screen = startApp()
        assertEquals(listOf(iconColors[0], accent, iconColors[2]), themeItems.map { iconColor(screen, it) })
    }

    @Test
    fun nothingStoredTintsNothingAndKeepsTheDefaultNightMode() {
        // A fresh test app has empty preferences, so getTheme gives -1, which matches no ThemeMode
        // ordinal.
        assertTrue(ThemeManager.instance.getTheme() !in ThemeMode.values().map { it.ordinal })
        assertEquals(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED, AppCompatDelegate.getDefaultNightMode())
        assertEquals(iconColors, themeItems.map { iconColor(activity, it) })
    }

    @Test
    fun storedThemeIsAppliedAgainAtTheNextStart() {
        choose(R.id.menu_theme_dark)
        // With the night mode cleared first, only the rerun onCreate, which reads the stored 2,
        // can set it to yes.
        resetNightMode()
        activity.application.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
