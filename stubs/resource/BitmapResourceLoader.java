/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package resource;

import java.util.HashMap;
import java.util.Map;

import org.chromium.base.Callback;
import org.chromium.ui.resources.a_2;

/** Bitmaps the embedder registers by id; loading hands them to the compositor (none here). */
public final class BitmapResourceLoader extends a_2 {
    public static final class ResourceRef {
        public final ResourceWrapper resource;
        public final Callback callback;

        public ResourceRef(ResourceWrapper resource, Callback callback) {
            this.resource = resource;
            this.callback = callback;
        }
    }

    public final Map<Integer, ResourceRef> resources = new HashMap<>();

    public BitmapResourceLoader(int resourceType, a_3 observer) {
        super(resourceType, observer);
    }

    public void registerResource(int resourceId, ResourceWrapper resource) {
        Callback<Object> callback = changed -> loadResource(resourceId);
        resource.observers.items.add(callback);
        resources.put(resourceId, new ResourceRef(resource, callback));
    }

    @Override
    public void loadResource(int resourceId) {
    }
}
