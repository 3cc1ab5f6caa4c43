/*
 * Rendering a string into a tightly sized bitmap, capitalizing text and opening an app's store
 * page. capitalize is the one analytics labels rely on, and it returns its input unchanged on
 * empty input or on any error.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import kotlin.math.ceil

internal object AppHelper {

    val instance = this

    /**
     * The bitmap is exactly as wide as the measured text and as tall as ascent plus descent, with
     * the text drawn at the left edge.
     */
    fun createTextBitmap(text: String, textSize: Float = 11f, textColor: Int = Color.WHITE): Bitmap {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = textSize
        textPaint.color = textColor
        textPaint.textAlign = Paint.Align.LEFT
        // The baseline is placed at the ascent depth, so the tallest glyphs start at row 0.
        val baseline = -textPaint.ascent() // ascent() is negative
        val width = ceil(textPaint.measureText(text)).toInt()
        // Both sizes are rounded up, so the last glyph is not cut. Empty text gives width 0, which
        // Bitmap.createBitmap rejects.
        val height = ceil(baseline + textPaint.descent()).toInt()
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawText(text, 0f, baseline, textPaint)
        return image
    }

    fun capitalize(data: String): String {
        try {
            if (data.isEmpty()) {
                return data
            }
            // The case change uses the default locale, for example "HELLO wORLD" becomes "Hello
            // world".
            return data.substring(0, 1).toUpperCase() + data.substring(1).toLowerCase()
        } catch (e: Throwable) {
            Logger.logThrowable(e)
        }

        return data
    }

    /**
     * It tries the market scheme first and falls back to the web store URL when no activity
     * handles that scheme.
     */
    fun openInStore(activity: AppCompatActivity, appPackageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("market://details?id=$appPackageName")
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
            activity.startActivity(intent)
        }

    }
}
