/*
 * Analytics actions; the tests expect TOTAL_SUM to go out as Total sum.
 */
package app.base.service.analytics

enum class AnalyticsParam {
    OPTION_MENU, TOTAL_SUM, TOTAL
}
