/*
 * Stand-in for the Google Analytics client, which no registry here serves, under the short names that
 * AnalyticsManager calls: d is the analytics instance, k a tracker, and e, f and h build event, exception
 * and screen-view hits. Hits are maps of Measurement Protocol fields; a tracker adds its tracking id and
 * screen name, keeps each hit in k.sent and logs it. Nothing goes over a network.
 */
package com.google.android.gms.analytics

import android.content.Context
import android.util.Log

class d private constructor(private val context: Context) {

    /** A tracker for the tracking id held in the string resource [resId]. */
    fun a(resId: Int) = k(context.getString(resId))

    companion object {
        fun a(context: Context) = d(context.applicationContext)
    }
}

class k internal constructor(private val trackingId: String) {

    private var screenName: String? = null

    fun g(screenName: String?) {
        this.screenName = screenName
    }

    fun a(hit: Map<String, String>) {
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

open class HitBuilder internal constructor(type: String) {

    private val fields = linkedMapOf("&t" to type)

    protected fun set(key: String, value: String?) {
        if (value != null) fields[key] = value
    }

    fun a(): Map<String, String> = LinkedHashMap(fields)
}

class h : HitBuilder("screenview")

class e : HitBuilder("event") {
    fun b(category: String?) = set("&ec", category)
    fun a(action: String?) = set("&ea", action)
    fun c(label: String?) = set("&el", label)
}

class f : HitBuilder("exception") {
    fun a(description: String?) = set("&exd", description)
}
