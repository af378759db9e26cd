/*
 * Receives bookmark-list UI events: opening a bookmark, toggling edit mode, search text changes
 * and clear requests.
 */
package alook.browser.historyandbookmark;

import alook.browser.model.BookmarkItem;

public interface BookmarkHistoryDelegate {

    void onBookmarkOpened(BookmarkItem bookmark);

    void onEditModeChanged(boolean enabled);

    void onSearchQueryChanged(String query);

    void onClearRequested();

}
