package app.analytics

import android.content.Context
import app.util.Logger
import com.google.android.gms.analytics.d
import com.google.android.gms.analytics.e
import com.google.android.gms.analytics.f
import com.google.android.gms.analytics.h
import com.google.android.gms.analytics.k
import com.cyleto.smartnc.R
import java.util.Arrays
import app.util.AppHelper

class AnalyticsManager private constructor() {


    /**
     * Only the first call that gets a tracker sets it; later calls keep the existing one.
     */
    fun initialize(context: Context) {
        val analytics = d.a(context)
        if (analytics != null && tracker == null) {
            tracker = analytics.a(R.string.analytics_id)
        }

    }

    fun logEvent(category: String, action: String) = trackEvent(category, action)

    companion object {

        @JvmField
        var instance = AnalyticsManager()
        /**
         * Null until initialize succeeds. Before that, every send throws on tracker!!, and
         * sendException drops the resulting report silently.
         */
        private var tracker: k? = null

        fun getInstance(): AnalyticsManager {
            if (instance == null) {
                instance = AnalyticsManager()
            }
            return instance as AnalyticsManager

        }

        /**
         * Underscores become spaces and only the first character stays upper case, e.g.
         * "main_SCREEN" becomes "Main screen". Null stays null.
         */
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
                tracker!!.g(normalizeLabel(screenName))
                tracker!!.a(h().a())
            } catch (ex: Exception) {
                Logger.logException(ex)
            }

        }

        @Synchronized
        fun trackEvent(category: String, action: String) {
            // The category is reused as the label.
            sendEvent(category, action, category)
        }

        @Synchronized
        private fun sendEvent(category: String, action: String, label: String) {
            try {
                val event = e()
                event.b(normalizeLabel(category))
                event.a(normalizeLabel(action))
                event.c(normalizeLabel(label))
                tracker!!.a(event.a())
            } catch (ex:Exception) {
                Logger.logException(ex)
            }

        }

        /**
         * Failures here must not go to Logger: Logger.logException calls this method, so a failing
         * tracker would recurse.
         */
        @Synchronized
        fun sendException(th: Throwable) {
            try {
                val exceptionBuilder = f()
                // Only the class and stack frames are sent, not the message.
                exceptionBuilder.a(th.javaClass.toString() + ":" + Arrays.toString(th.stackTrace))
                tracker!!.a(exceptionBuilder.a())
            } catch (ex: Exception) {
                // reporting failures are ignored
            }

        }

    }



}
