/*
 * Sends screen views, events and exception reports through one analytics tracker held in the
 * companion object. initialize must run first with a Context: until then the tracker is null, so
 * every send throws inside its try and goes to Logger instead. Screen names, categories, actions
 * and labels all pass through normalizeLabel, so "main_menu" is sent as "Main menu". The send
 * methods synchronize on the companion, so hits from different threads are built and sent one at a
 * time. sendException swallows its own failures, which stops a loop, because Logger passes failed
 * sends back into it.
 */
package app.analytics

import android.content.Context
import app.util.Logger
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.cyleto.smartnc.R
import java.util.Arrays
import app.util.AppHelper

class AnalyticsManager private constructor() {


    /**
     * Only the first call with a non-null analytics instance creates a tracker; later calls keep
     * the existing one.
     */
    fun initialize(context: Context) {
        val analytics = GoogleAnalytics.getInstance(context)
        if (analytics != null && tracker == null) {
            tracker = analytics.newTracker(R.string.analytics_id)
        }

    }

    /**
     * The category is also used as the event label.
     */
    fun logEvent(category: String, action: String) = trackEvent(category, action)

    companion object {

        @JvmField
        val instance = AnalyticsManager()
        private var tracker: Tracker? = null

        fun getInstance(): AnalyticsManager {
            return instance

        }

        // Null stays null; otherwise underscores become spaces and capitalize lowers all but the
        // first character.
        private fun normalizeLabel(label: String?): String? {
            var normalized : String? = null
            if (label != null) {
                normalized = AppHelper.capitalize(label.replace("_", " "))
            }
            return normalized
        }


        @Synchronized
        fun sendScreen(screenName: String) {
            try {
                // A null tracker makes this throw, and the catch passes it to Logger.
                tracker!!.setScreenName(normalizeLabel(screenName))
                tracker!!.send(HitBuilders.ScreenViewBuilder().build())
            } catch (ex: Exception) {
                Logger.logException(ex)
            }

        }

        @Synchronized
        fun trackEvent(category: String, action: String) {
            sendEvent(category, action, category)
        }

        @Synchronized
        private fun sendEvent(category: String, action: String, label: String) {
            try {
                val event = HitBuilders.EventBuilder()
                event.setCategory(normalizeLabel(category))
                event.setAction(normalizeLabel(action))
                event.setLabel(normalizeLabel(label))
                tracker!!.send(event.build())
            } catch (ex:Exception) {
                Logger.logException(ex)
            }

        }

        @Synchronized
        fun sendException(th: Throwable) {
            try {
                val exceptionBuilder = HitBuilders.ExceptionBuilder()
                exceptionBuilder.setDescription(th.javaClass.toString() + ":" + Arrays.toString(th.stackTrace))
                tracker!!.send(exceptionBuilder.build())
            } catch (ex: Exception) {
                // reporting failures are ignored
            }

        }

    }



}
