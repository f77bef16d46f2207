/*
 * Holds a zoom ratio as an immutable value that compares by content.
 */
package zoomstate

data class ZoomState(val ratio: Float)
