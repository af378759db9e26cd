/* Stand-in for the web engine's navigation history (engine code under a renamed package). */
package webcontent;

import java.util.ArrayList;
import java.util.List;

import org.chromium.content_public.browser.NavigationEntry;

public final class NavigationEntryList {
    public final List<NavigationEntry> entries = new ArrayList<>();
    public int currentIndex = -1;
}
