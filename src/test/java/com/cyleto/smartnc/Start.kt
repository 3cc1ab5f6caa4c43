/*
 * This test asserts nothing; it drives the app from system properties and reports through println
 * and a PNG for a person to read.
 */
package com.cyleto.smartnc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.gms.analytics.Tracker
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Runs the app here: mvn -q test -Dtest=Start -Dname="Ada Lovelace" [-Dpythagorean=true]
 * Types the name, waits past the result delay, prints the main screen, saves target/start.png, then taps
 * the round button and prints what it opens and the analytics hits.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val activity = startApp()
        // Only the exact string true checks the switch; without the property it stays unchecked.
        activity.findViewById<SwitchCompat>(R.id.sw_type).isChecked = System.getProperty("pythagorean") == "true"
        val field = activity.findViewById<TextView>(R.id.etMainContent)
        // Without -Dname nothing is typed and the total is zero, so, as the tests show, the later
        // tap opens nothing.
        System.getProperty("name", "").forEach { field.append(it.toString()) }
        idle()
        val sum = activity.findViewById<TextView>(R.id.btn_result_sum)
        println("system: " + activity.findViewById<TextView>(R.id.sw_type).text)
        println("name: " + field.text)
        println("result button: " + activity.findViewById<TextView>(R.id.btn_result).text)
        // toHexString prints the ARGB int with alpha first, eight digits for an opaque color.
        println("round button: " + sum.text + " on #" + Integer.toHexString((sum.background as GradientDrawable).color!!.defaultColor))
        val names = listOf("toolbar", "sw_type", "etMainContent", "animation_view", "btn_result_sum", "btn_result", "iv_info", "fab", "adView")
        // getIdentifier resolves each name at run time, so the output lists names rather than
        // numbers.
        println("visible: " + names.filter { activity.findViewById<View>(activity.resources.getIdentifier(it, "id", activity.packageName)).isShown })
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing the decor view yields real pixels only under the class's native graphics mode.
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; PNG is lossless, so the quality of 100 is
        // ignored.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start.png")
        sum.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        // The safe calls print null when nothing was started.
        println("round button tapped, opens: " + detail?.component?.shortClassName + " " + detail?.extras)
        Tracker.sent.forEach { println("analytics hit: $it") }
    }
}
