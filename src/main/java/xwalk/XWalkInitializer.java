/*
 * Prepares the engine in two phases: the constructor sets up process-wide state from the
 * Application, and startInit runs the rest on a new thread. That thread extracts resources, sets
 * engine mode 3, registers JsInterface as the marker for JavaScript-exposed methods, resets
 * resource ids and runs StartupTasks. It then passes a final Runnable to ThreadUtils that starts
 * the StartupController and calls the Callback. The constructor must run first, since extraction
 * reads the Context set by AppContext.init.
 */
package xwalk;

import app.CoreLoader;
import app.SettingsPrefs;

import android.app.Application;

import com.torbelix.xwalk.refactor.XWalkContent;
import com.torbelix.xwalk.refactor.XWalkInternalResources;

import engine.EngineConfig;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.PathUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.ui.base.ResourceBundle;

import startup.StartupController;
import startup.StartupTasks;

public class XWalkInitializer {
    public Callback callback;

    public XWalkInitializer(Callback cb, Application application) {
        callback = cb;

        SettingsPrefs.init(application);
        PathUtils.e("xwalkcore");
        ApplicationStatus.initialize(application);
        AppContext.init(application);
    }

    public void startInit() {
        new InitThread(callback).start();
    }

    public static class InitThread extends Thread {
        public Callback callback;

        public InitThread(Callback cb) {
            callback = cb;
        }

        @Override
        public void run() {
            ResourceExtractor.extractResources();
            EngineConfig.getInstance().setMode(3);
            EngineConfig.getInstance().commit();

            XWalkContent.setJavascriptInterfaceClass(JsInterface.class);

            // The check keeps a later initializer from loading the core a second time.
            if (!CoreLoader.isLoaded()) CoreLoader.load(null);
            ResourceBundle.a(new String[]{"en-US"});
            XWalkInternalResources.resetIds(AppContext.getAppContext());

            StartupTasks.runAll();
            XWalkContent.initDefaultLocale();

            ThreadUtils.k(new Runnable() {
                @Override
                public void run() {
                    StartupController.getInstance().start(3, true, false);
                    callback.onInitialized();
                }
            });
        }
    }

    public interface Callback {
        void onInitialized();
    }
}
