/*
 * Row kinds; the adapter uses each ordinal as its view type.
 */
package app.settings

enum class ItemType { Switch, Action, BottomSheet, Label, Button, TextView, EditText, Header, Footer }
