package app.units

/** The dp conversions under the name these callers use; it is util.DensityUtils. */
typealias DensityUtils = util.DensityUtils
