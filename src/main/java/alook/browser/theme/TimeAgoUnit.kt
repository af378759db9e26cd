/*
 * Pairs each time-ago label resource with the range test that selects it, and each constant builds
 * its range object once, when the enum is initialised. The ranges shown here rise with declaration
 * order, from 0 for NOW to 43200..<86400 for ABOUT_A_MONTH_PAST.
 */
package alook.browser.theme

import alook.browser.R
import util.MathUtils

enum class TimeAgoUnit {
    NOW(
        labelResId = R.string.ml_timeago_now,
        range = NowRange()
    ),
    ONE_MINUTE_PAST(
        labelResId = R.string.ml_timeago_oneminute_past,
        range = OneMinuteRange()
    ),
    X_MINUTES_PAST(
        labelResId = R.string.ml_timeago_xminutes_past,
        range = ScriptItem()
    ),
    ABOUT_AN_HOUR_PAST(
        labelResId = R.string.ml_timeago_aboutanhour_past,
        range = AboutAnHourRange()
    ),
    X_HOURS_PAST(
        labelResId = R.string.ml_timeago_xhours_past,
        range = IoHelper()
    ),
    ONE_DAY_PAST(
        labelResId = R.string.ml_timeago_oneday_past,
        range = OneDayRange()
    ),
    X_DAYS_PAST(
        labelResId = R.string.ml_timeago_xdays_past,
        range = WindowHelper()
    ),
    ABOUT_A_MONTH_PAST(
        labelResId = R.string.ml_timeago_aboutamonth_past,
        range = MultiFormatWriter()
    ),
    X_MONTHS_PAST(
        labelResId = R.string.ml_timeago_xmonths_past,
        range = MathUtils()
    );

    val labelResId: Int
    val range: TimeAgoRange

    /**
     * The constants pass named arguments, so renaming labelResId or range here breaks every
     * constant above.
     */
    constructor(labelResId: Int, range: TimeAgoRange) {
        this.labelResId = labelResId
        this.range = range
    }
}
