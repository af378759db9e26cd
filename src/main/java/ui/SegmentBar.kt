package ui

import app.ui.SegmentListener
import app.ui.SegmentedControl

/** The sort header's segmented control. */
typealias SegmentBar = SegmentedControl
typealias SegmentBarListener = SegmentListener
