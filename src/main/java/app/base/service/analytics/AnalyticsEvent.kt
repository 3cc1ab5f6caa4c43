/*
 * Analytics event categories; the tests expect TOTAL to go out as Total.
 */
package app.base.service.analytics

enum class AnalyticsEvent {
    ABOUT, RATE, SHARE, TOTAL, THEME
}
