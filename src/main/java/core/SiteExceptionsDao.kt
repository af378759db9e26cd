/*
 * Gives HiddenAdStore a second name; both names refer to one type.
 */
package core

typealias SiteExceptionsDao = app.adblock.HiddenAdStore
