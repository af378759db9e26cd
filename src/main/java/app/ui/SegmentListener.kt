/*
 * Declares one callback that receives the position of a selected segment.
 */
package app.ui

interface SegmentListener {
    fun onSegmentSelected(position: Int)
}
