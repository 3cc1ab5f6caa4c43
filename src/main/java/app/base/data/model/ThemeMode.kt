/*
 * The three theme choices that SmartApplication maps to AppCompat night modes.
 */
package app.base.data.model

/**
 * ThemeManager stores the ordinal, so the order of the entries must stay.
 */
enum class ThemeMode {
    AUTO, LIGHT, DARK
}
