/*
 * Routes exceptions to the analytics exception report while DEBUG is false, and to logcat with
 * stack traces when it is true. Debug messages are only written when DEBUG is true.
 */
package app.util

import android.util.Log
import app.analytics.AnalyticsManager

object Logger {

    val instance = this

    private const val DEBUG = false
    private val TAG = "Smart"

    /**
     * Logcat truncates long entries, so the text is sent in 4000-character chunks, with the key on
     * the first chunk only. For example, 9000 characters are written as 4000, 4000 and 1000.
     */
    private fun logLong(key: String?, s: String) {
        if (s.length > 4000) {
            if (key != null) {
                Log.d(TAG, key + "->" + s.substring(0, 4000))
            } else {
                Log.d(TAG, s.substring(0, 4000))
            }
            logLong(null, s.substring(4000))
        } else {
            if (key != null) {
                Log.d(TAG, key + "->" + s)
            } else {
                Log.d(TAG, s)
            }
        }
    }


    fun logException(e: Exception) {
        if (DEBUG) {
            Log.e(TAG, e.javaClass.toString() + "->" + e.message)
            e.printStackTrace()
        } else {
            AnalyticsManager.sendException(e)
        }

    }

    fun logMessage(title: String, message: String) {
        if (DEBUG)
            logLong(title, message)
    }

    fun logThrowable(th: Throwable) {
        if (DEBUG) {
            Log.e(TAG, th.javaClass.toString() + "->" + th.message)
            th.printStackTrace()
        } else {
            AnalyticsManager.sendException(th)
        }
    }

}
