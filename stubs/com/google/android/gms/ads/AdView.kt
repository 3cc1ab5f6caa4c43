/*
 * Stand-in for the ad service's banner view and request (Google Mobile Ads), which no registry here
 * serves. It shows no ad and reaches no server: the view keeps the last request it was asked to load.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdRequest private constructor() {

    class Builder {
        fun build() = AdRequest()
    }
}

/**
 * Layout ad size and unit attributes go unread here, unlike the library view.
 */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var request: AdRequest? = null
        private set

    fun loadAd(request: AdRequest) {
        this.request = request
    }
}
