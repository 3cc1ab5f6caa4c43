/*
 * Sender and reader both call these, so the two extra keys always agree.
 */
package app.base.data.model

/**
 * Keys of the extras that MainActivity hands to DetailActivity.
 */
object Constant {

    fun getValueKey() = "value"

    fun getColorKey() = "color"
}
