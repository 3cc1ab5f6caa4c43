/*
 * A single shared helper that asks a banner view to load a plain ad request.
 */
package app.base.service.ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class AdManager private constructor() {

    fun loadAd(adView: AdView) {
        adView.loadAd(AdRequest.Builder().build())
    }

    companion object {
        val instance = AdManager()
    }
}
