/*
 * Stand-in for the Google Analytics client, which no registry here serves, with the members that
 * AnalyticsManager calls. Hits are maps of Measurement Protocol fields; a tracker adds its tracking id
 * and screen name, keeps each hit in Tracker.sent and logs it. Nothing goes over a network.
 */
package com.google.android.gms.analytics

import android.content.Context
import android.util.Log

class GoogleAnalytics private constructor(private val context: Context) {

    /** A tracker for the tracking id held in the string resource [resId]. */
    fun newTracker(resId: Int) = Tracker(context.getString(resId))

    companion object {
        // Each call builds a new GoogleAnalytics here, unlike the library, which returns one
        // shared instance per process.
        fun getInstance(context: Context) = GoogleAnalytics(context.applicationContext)
    }
}

class Tracker internal constructor(private val trackingId: String) {

    private var screenName: String? = null

    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }

    fun send(hit: Map<String, String>) {
        val fields = LinkedHashMap(hit)
        fields["&tid"] = trackingId
        screenName?.let { fields["&cd"] = it }
        sent.add(fields)
        Log.i("Analytics", fields.toString())
    }

    companion object {
        /** Every hit that a tracker sent, oldest first. */
        val sent = mutableListOf<Map<String, String>>()
    }
}

class HitBuilders {

    open class HitBuilder internal constructor(type: String) {

        private val fields = linkedMapOf("&t" to type)

        protected fun set(key: String, value: String?) {
            if (value != null) fields[key] = value
        }

        fun build(): Map<String, String> = LinkedHashMap(fields)
    }

    class ScreenViewBuilder : HitBuilder("screenview")

    class EventBuilder : HitBuilder("event") {
        fun setCategory(category: String?) = set("&ec", category)
        fun setAction(action: String?) = set("&ea", action)
        fun setLabel(label: String?) = set("&el", label)
    }

    class ExceptionBuilder : HitBuilder("exception") {
        fun setDescription(description: String?) = set("&exd", description)
    }
}
