/*
 * Runnable with two behaviours picked by type. Type 0 clears a list fragment's highlight, but only
 * if the highlighted file is still the one given here. Any other type runs the stored Runnable,
 * but only while the instance's j flag is set.
 */
package alook.browser.filelist;

import java.io.File;

import org.chromium.net.NetworkChangeNotifierAutoDetect;
import kotlin.jvm.internal.Intrinsics;

public final class CacheClearTask implements Runnable {

    public final int type;
    public final Object target;
    public final Object callback;

    public CacheClearTask(int type, Object target, Object callback) {
        this.type = type;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.type) {

            case 0:
                FileListFragment fragment = (FileListFragment) this.target;
                File cacheFile = (File) this.callback;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(cacheFile, "$cacheFile");
                File currentHighlight = fragment.highlightedFile;
                // areEqual uses equals and accepts null. If file A is highlighted and B is
                // highlighted before this A task runs, B stays highlighted.
                if (Intrinsics.areEqual(currentHighlight, cacheFile)) {
                    fragment.setHighlightedFile(null);
                    return;
                }
                return;
            default:
                NetworkChangeNotifierAutoDetect instance = (NetworkChangeNotifierAutoDetect) this.target;
                Runnable runnable = (Runnable) this.callback;
                if (instance.j) {
                    runnable.run();
                    return;
                }
                return;
        }
    }
}
