/*
 * Binds HomeItem data to RecyclerView.w holders and releases them on recycle, and takes edit-mode
 * and search-query changes from the host.
 */
package alook.browser.homepage;

import androidx.recyclerview.widget.RecyclerView;

import alook.browser.model.HomeItem;

public interface HomeFragmentAdapterDelegate {

    void bindItem (RecyclerView.w holder, HomeItem item);

    void onItemRecycled (RecyclerView.w holder);

    void onEditModeChanged(boolean enabled);

    void onSearchQueryChanged(String query);
}
