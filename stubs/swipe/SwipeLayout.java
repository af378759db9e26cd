/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package swipe;

import android.content.Context;
import android.widget.FrameLayout;

/** The pull-to-refresh layout. */
public class SwipeLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnResetListener {
        void onReset();
    }

    public OnRefreshListener refreshListener;
    public OnResetListener resetListener;

    public SwipeLayout(Context context) {
        super(context);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnResetListener(OnResetListener listener) {
        resetListener = listener;
    }
}
