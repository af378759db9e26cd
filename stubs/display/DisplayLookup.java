/* Stand-in for the web engine's display lookup (engine code under a renamed package). */
package display;

import android.content.Context;

public final class DisplayLookup {
    public final float density;

    private DisplayLookup(float density) {
        this.density = density;
    }

    public static DisplayLookup forContext(Context context) {
        return new DisplayLookup(context.getResources().getDisplayMetrics().density);
    }
}
