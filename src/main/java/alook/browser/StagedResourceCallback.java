/*
 * Callback that receives a Boolean result and passes it on to a SaveOfflinePageTask, which
 * FileTasks.execute runs with sourceDir. The task also gets the staged and target files, the
 * source URL, the activity reference, the shared target holder and the replace flag. This callback
 * does no file work itself; all of it is left to the task.
 */
package alook.browser;

import android.webkit.ValueCallback;

import java.io.File;
import java.lang.ref.WeakReference;

import files.FileTasks;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class StagedResourceCallback implements ValueCallback {
    public final File sourceDir;
    public final boolean replace;
    public final File stagedResources;
    public final File targetResources;
    public final Ref.ObjectRef target;
    public final File stagedHtml;
    /**
     * Held as a WeakReference so this pending callback does not keep the activity from being
     * garbage-collected.
     */
    public final WeakReference activity;
    public final String sourceUrl;

    @Override
    public final void onReceiveValue(Object o) {
        File sourceDir = this.sourceDir;
        boolean replace = this.replace;
        File stagedResources = this.stagedResources;
        File targetResources = this.targetResources;
        Ref.ObjectRef target = this.target;
        File stagedHtml = this.stagedHtml;
        WeakReference activity = this.activity;
        String sourceUrl = this.sourceUrl;
        // The result may be null. It is passed to the task as a Boolean object and is not unboxed
        // here.
        Boolean result = (Boolean) o;
        Intrinsics.checkNotNullParameter(stagedResources, "$stagedResources");
        Intrinsics.checkNotNullParameter(targetResources, "$targetResources");
        Intrinsics.checkNotNullParameter(target, "$target");
        Intrinsics.checkNotNullParameter(stagedHtml, "$stagedHtml");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(sourceUrl, "$sourceUrl");
        // The task's argument order differs from this constructor's: stagedResources,
        // targetResources, stagedHtml, sourceDir, result, sourceUrl, activity, target, replace.
        FileTasks.execute(sourceDir, new SaveOfflinePageTask(stagedResources, targetResources, stagedHtml, sourceDir, result, sourceUrl, activity, target, replace));
    }

    public StagedResourceCallback(File sourceDir, boolean replace, File stagedResources, File targetResources, Ref.ObjectRef target, File stagedHtml, WeakReference activity, String sourceUrl) {
        this.sourceDir = sourceDir;
        this.replace = replace;
        this.stagedResources = stagedResources;
        this.targetResources = targetResources;
        this.target = target;
        this.stagedHtml = stagedHtml;
        this.activity = activity;
        this.sourceUrl = sourceUrl;
    }
}
