package app.ui;

/** What the shortcut list's group expand and collapse listeners read (KeyShortcutPopup). */
public interface ExpandableListOwner {
    /** The preference key that holds the last expanded group. */
    String lastGroupKey = "lastKeyGroup";
}
