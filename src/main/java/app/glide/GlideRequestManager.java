/*
 * Glide RequestManager whose builders are GlideRequestBuilders: d creates one for the requested
 * class, and the other builder-returning overrides cast the superclass result to that type,
 * throwing ClassCastException if it is anything else. y makes sure the options handed to the
 * superclass are a GlideRequestOptions.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import g3.i_2;

import java.io.File;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, i_2 lifecycle,
            g3.n_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder d(Class resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public final RequestBuilder g() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    public final RequestBuilder l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public final RequestBuilder q(Object model) {
        return (GlideRequestBuilder) super.q(model);
    }

    @Override
    public final RequestBuilder r() {
        return (GlideRequestBuilder) super.r();
    }

    @Override
    public final RequestBuilder s(Uri uri) {
        return (GlideRequestBuilder) super.s(uri);
    }

    @Override
    public final RequestBuilder t(File file) {
        return (GlideRequestBuilder) super.t(file);
    }

    @Override
    public final RequestBuilder u(Object model) {
        return (GlideRequestBuilder) super.u(model);
    }

    @Override
    public final RequestBuilder v(String string) {
        return (GlideRequestBuilder) super.v(string);
    }

    @Override
    public final void y(j3.i_2 requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.y(requestOptions);
        } else {
            // Options of any other type are merged into a fresh GlideRequestOptions through its a,
            // so the superclass receives the same settings in the subclass type.
            super.y(new GlideRequestOptions().a(requestOptions));
        }
    }
}
