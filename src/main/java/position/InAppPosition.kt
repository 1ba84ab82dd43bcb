/*
 * Declares the two positions a nudge can take, TOP and BOTTOM.
 */
package position

/**
 * Where a nudge is shown on the screen.
 */
enum class InAppPosition {
    TOP,
    BOTTOM
}
