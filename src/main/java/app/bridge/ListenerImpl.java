/*
 * Implements ContentEvents.Listener and holds the MetadataJson from which StopTask reads its web
 * contents.
 */
package app.bridge;

import contentevents.ContentEvents;

public final class ListenerImpl implements ContentEvents.Listener {
    public final MetadataJson outer;

    public ListenerImpl(MetadataJson outer) {
        this.outer = outer;
    }
}
