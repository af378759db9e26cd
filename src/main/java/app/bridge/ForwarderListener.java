/*
 * Implements ContentEvents.ForwardListener with no overrides of its own, and keeps the
 * MetadataJson passed to its constructor.
 */
package app.bridge;

import contentevents.ContentEvents;

public final class ForwarderListener implements ContentEvents.ForwardListener {

    public final MetadataJson outer;

    public ForwarderListener(MetadataJson outer) {
        this.outer = outer;
    }
}
