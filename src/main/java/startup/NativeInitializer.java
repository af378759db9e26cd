package startup;

import android.app.Application;

import com.torbelix.xwalk.refactor.XWalkContent;
import com.torbelix.xwalk.refactor.XWalkMemoryPressureManager;

import app.bridge.TabStateListener;

import nativeinit.ResultFlags;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.PathUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.ui.base.ResourceBundle;

import xwalk.AppContext;
import xwalk.JsInterface;

/**
 * The engine's start: the constructor sets up what the engine reads on the UI thread, InitThread
 * loads the engine off it and then calls the listener's initServices back on the UI thread.
 */
public final class NativeInitializer {
    public interface Listener {
        void initServices();
    }

    public final Listener listener;

    public NativeInitializer(Listener listener, Application application) {
        this.listener = listener;
        PathUtils.e("xwalkcore");
        ApplicationStatus.initialize(application);
        AppContext.init(application);
        // The engine's memory-pressure watch: told of the system's trims and of the application's state.
        XWalkMemoryPressureManager.instance = new XWalkMemoryPressureManager();
        application.registerComponentCallbacks(XWalkMemoryPressureManager.instance);
        ApplicationStatus.registerApplicationStateListener(new TabStateListener());
    }

    /** Runs the engine's start steps in order; initServices is reached only once all of them returned. */
    public static final class InitThread extends Thread {
        public final Listener listener;

        public InitThread(Listener listener) {
            super("NativeInitializer");
            this.listener = listener;
        }

        @Override
        public void run() {
            // Page objects are exposed to scripts through the methods marked @JsInterface.
            XWalkContent.setJavascriptInterfaceClass(JsInterface.class);
            ResourceBundle.a(new String[]{"en-US"});
            ResultFlags.markLoaded();
            XWalkContent.initDefaultLocale();
            ThreadUtils.k(new Runnable() {
                @Override
                public void run() {
                    listener.initServices();
                }
            });
        }
    }
}
