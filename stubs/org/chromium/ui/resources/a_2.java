/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.ui.resources;

/** A loader of compositor resources of one type. */
public abstract class a_2 {
    /** Told when a resource of a loader is ready or removed. */
    public interface a_3 {
    }

    public final int resourceType;
    public final a_3 observer;

    public a_2(int resourceType, a_3 observer) {
        this.resourceType = resourceType;
        this.observer = observer;
    }

    public abstract void loadResource(int resourceId);
}
