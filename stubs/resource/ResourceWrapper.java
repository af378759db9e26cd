/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package resource;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A bitmap resource and the callbacks waiting on it. */
public final class ResourceWrapper {
    public static final class Observers {
        public final List<Object> items = new ArrayList<>();

        public boolean c(Object callback) {
            return items.remove(callback);
        }
    }

    public final Observers observers = new Observers();
    public Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
