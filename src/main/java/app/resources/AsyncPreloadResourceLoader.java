/*
 * Resource loader that can build resources ahead of use on a background executor. c starts one
 * PreloadTask per id and records it in preloadTasks. a either takes that task's result, or builds
 * the resource on the calling thread when there is no task or preloadTask.a(false) returns true.
 * Both paths deliver through b and remove the id. A preload that finishes while its id is still
 * recorded delivers itself in g.
 */
package app.resources;

import android.util.SparseArray;

import java.util.concurrent.ExecutionException;

import nb.d_2;
import nb.g_2;

import org.chromium.base.TraceEvent;
import org.chromium.base.task.PostTask;

public class AsyncPreloadResourceLoader extends org.chromium.ui.resources.a_2 {
    public final ResourceFactory resourceFactory;
    /**
     * Keyed by resource id. An entry is present from the time c starts a preload until a or g
     * delivers it.
     */
    public final SparseArray<PreloadTask> preloadTasks = new SparseArray<>();
    public final g_2 executor = PostTask.a(5);

    public interface ResourceFactory {
        ce.b_2 createResource(int resId);
    }

    public final class PreloadTask extends d_2 {
        public final int resourceId;

        public PreloadTask(int resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public final Object b() {
            try {
                TraceEvent.j("AsyncPreloadResourceLoader.createResource", null);
                return resourceFactory.createResource(resourceId);
            } finally {
                TraceEvent.v("AsyncPreloadResourceLoader.createResource");
            }
        }

        @Override
        public final void g(Object obj) {
            zd.a_2 resource = (zd.a_2) obj;
            // If a has already delivered and removed this id, the check skips delivery, so the
            // resource is not handed over twice.
            if (preloadTasks.get(resourceId) != null) {
                AsyncPreloadResourceLoader.this.b(resourceId, resource);
                preloadTasks.remove(resourceId);
            }
        }
    }

    public AsyncPreloadResourceLoader(int sMaxResourceId, org.chromium.ui.resources.a_2.a_3 client, ResourceFactory resourceFactory) {
        super(sMaxResourceId, client);
        this.resourceFactory = resourceFactory;
    }

    /**
     * Loads a resource, taking it from a running preload task when there is one.
     *
     * @param resId Resource identifier.
     */
    @Override
    public final void a(int resId) {
        PreloadTask preloadTask = preloadTasks.get(resId);
        // With no preload, or when a(false) returns true, the resource is built on the calling
        // thread.
        if (preloadTask == null || preloadTask.a(false)) {
            ce.b_2 resource;
            try {
                TraceEvent.j("AsyncPreloadResourceLoader.createResource", null);
                resource = resourceFactory.createResource(resId);
            } finally {
                TraceEvent.v("AsyncPreloadResourceLoader.createResource");
            }
            b(resId, resource);
            preloadTasks.remove(resId);
            return;
        }
        try {
            // The preload's result comes from preloadTask.e(). If that is interrupted or fails, b
            // receives null instead of a resource.
            zd.a_2 resource = (zd.a_2) preloadTask.e();
            b(resId, resource);
            preloadTasks.remove(resId);
        } catch (InterruptedException | ExecutionException e) {
            b(resId, null);
        }
    }

    /**
     * Preloads the resource in an async task.
     *
     * @param resId Resource identifier.
     */
    @Override
    public final void c(int resId) {
        // A repeated request for an id that is already preloading is ignored, so at most one task
        // per id is recorded.
        if (preloadTasks.get(resId) != null) return;
        PreloadTask preloadTask = new PreloadTask(resId);
        preloadTask.d();
        executor.execute(preloadTask.a);
        preloadTasks.put(resId, preloadTask);
    }
}
