/*
 * Specializes Glide's RequestBuilder so every chainable call hands back a GlideRequestBuilder:
 * each override forwards to the superclass and casts the result, so a chain such as
 * builder.A_2(options).o(100, 100) keeps this static type. The four model setters H, I, J and K
 * all route through the inherited L and differ only in their parameter type. Each cast throws
 * ClassCastException if the superclass returns an object of another type. GlideRequestManager.d is
 * where instances are created.
 */
package app.glide;

import a3.l_2;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.j_2;

import j3.h_2;

import java.io.File;

import r2.g_2;

public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder {

    /**
     * Passes its four arguments to the superclass unchanged; GlideRequestManager.d calls it with
     * the manager's a and b fields, the manager itself and the requested class.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
            Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final RequestBuilder A_2(j3.a_2 requestOptions) {
        return (GlideRequestBuilder) super.A_2(requestOptions);
    }

    @Override
    public final RequestBuilder D(RequestBuilder thumbRequest) {
        return (GlideRequestBuilder) super.D(thumbRequest);
    }

    @Override
    public final RequestBuilder G(h_2 target) {
        return (GlideRequestBuilder) super.G(target);
    }

    /**
     * Uri, File, Object and String models all go through the same inherited L, so behaviour shared
     * by all four lives in L, not in these overrides.
     */
    @Override
    public final RequestBuilder H(Uri resource) {
        return (GlideRequestBuilder) L(resource);
    }

    @Override
    public final RequestBuilder I(File resource) {
        return (GlideRequestBuilder) L(resource);
    }

    @Override
    public final RequestBuilder J(Object resource) {
        return (GlideRequestBuilder) L(resource);
    }

    @Override
    public final RequestBuilder K(String resource) {
        return (GlideRequestBuilder) L(resource);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> c_5() {
        return (GlideRequestBuilder) super.c_5();
    }

    /**
     * Calls super.A_2, not super.a, so a and A_2 take the same path in this class.
     */
    @Override
    public final j3.a_2 a(j3.a_2 options) {
        return (GlideRequestBuilder) super.A_2(options);
    }

    /**
     * Object.clone is answered by c_5, so both end in the superclass c_5 and return a
     * GlideRequestBuilder.
     */
    @Override
    public final Object clone() {
        return c_5();
    }

    @Override
    public final j3.a_2 d(Class resourceClass) {
        return (GlideRequestBuilder) super.d(resourceClass);
    }

    @Override
    public final j3.a_2 e(t2.m_2 strategy) {
        return (GlideRequestBuilder) super.e(strategy);
    }

    @Override
    public final j3.a_2 f(l_2 transformation) {
        return (GlideRequestBuilder) super.f(transformation);
    }

    @Override
    public final j3.a_2 g(int errorResId) {
        return (GlideRequestBuilder) super.g(errorResId);
    }

    /**
     * Unlike the other overrides it does not call the superclass: it only sets the inherited flag
     * t and returns this same builder, so any other work super.i does is skipped here.
     */
    @Override
    public final j3.a_2 i() {
        t = true;
        return this;
    }

    @Override
    public final j3.a_2 j(boolean useUnlimitedSourceGeneratorsPoll) {
        return (GlideRequestBuilder) super.j(useUnlimitedSourceGeneratorsPoll);
    }

    @Override
    public final j3.a_2 k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public final j3.a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public final j3.a_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public final j3.a_2 o(int width, int height) {
        return (GlideRequestBuilder) super.o(width, height);
    }

    @Override
    public final j3.a_2 p() {
        return (GlideRequestBuilder) super.p();
    }

    @Override
    public final j3.a_2 q(h2.c_2 priority) {
        return (GlideRequestBuilder) super.q(priority);
    }

    @Override
    public final j3.a_2 r(j_2 transformation) {
        return (GlideRequestBuilder) super.r(transformation);
    }

    @Override
    public final j3.a_2 t(g_2 option, Object value) {
        return (GlideRequestBuilder) super.t(option, value);
    }

    @Override
    public final j3.a_2 u(m3.b_2 signature) {
        return (GlideRequestBuilder) super.u(signature);
    }

    @Override
    public final j3.a_2 v() {
        return (GlideRequestBuilder) super.v();
    }

    @Override
    public final j3.a_2 y() {
        return (GlideRequestBuilder) super.y();
    }

    @Override
    public final RequestBuilder z(h_2 target) {
        return (GlideRequestBuilder) super.z(target);
    }
}
