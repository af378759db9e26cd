package ui

import app.ui.SegmentListener
import app.ui.SegmentedControl

/** The sort header's segmented control. */
typealias SegmentBar = SegmentedControl
typealias SegmentBarListener = SegmentListener

fun SegmentedControl.setListener(listener: SegmentListener?) {
    this.listener = listener
}

fun SegmentedControl.setCurrentPage(page: Int) {
    currentPage = page
}
