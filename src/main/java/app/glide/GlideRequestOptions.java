/*
 * Glide request options subclass whose chainable setters forward to the superclass and cast the
 * result back, so a chain keeps the GlideRequestOptions type. GlideRequestManager.y builds one and
 * fills it through a before passing options on. As in GlideRequestBuilder, clone ends in the
 * superclass c_5, and i sets the flag t directly instead of calling the superclass.
 */
package app.glide;

import a3.l_2;

import com.bumptech.glide.j_2;

import j3.i_2;

import r2.g_2;

import t2.m_2;

public final class GlideRequestOptions extends i_2 {

    @Override
    public final GlideRequestOptions u(m3.b_2 signature) {
        return (GlideRequestOptions) super.u(signature);
    }

    @Override
    public final j3.a_2 b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final j3.a_2 c_5() {
        return (GlideRequestOptions) super.c_5();
    }

    /**
     * Calls super.c_5 directly rather than this class's c_5; the outcome is the same cast result.
     */
    @Override
    public final Object clone() {
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    public final j3.a_2 d(Class resourceClass) {
        return (GlideRequestOptions) super.d(resourceClass);
    }

    @Override
    public final j3.a_2 e(m_2 strategy) {
        return (GlideRequestOptions) super.e(strategy);
    }

    @Override
    public final j3.a_2 f(l_2 transformation) {
        return (GlideRequestOptions) super.f(transformation);
    }

    @Override
    public final j3.a_2 g(int errorResId) {
        return (GlideRequestOptions) super.g(errorResId);
    }

    @Override
    public final j3.a_2 i() {
        // Sets the inherited flag t and returns this same object without a superclass call, so any
        // other work the superclass i does is skipped.
        t = true;
        return this;
    }

    @Override
    public final j3.a_2 j(boolean useUnlimitedSourceGeneratorsPoll) {
        return (GlideRequestOptions) super.j(useUnlimitedSourceGeneratorsPoll);
    }

    @Override
    public final j3.a_2 k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    public final j3.a_2 l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    public final j3.a_2 m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    public final j3.a_2 o(int width, int height) {
        return (GlideRequestOptions) super.o(width, height);
    }

    @Override
    public final j3.a_2 p() {
        return (GlideRequestOptions) super.p();
    }

    @Override
    public final j3.a_2 q(h2.c_2 priority) {
        return (GlideRequestOptions) super.q(priority);
    }

    @Override
    public final j3.a_2 r(j_2 transformation) {
        return (GlideRequestOptions) super.r(transformation);
    }

    @Override
    public final j3.a_2 t(g_2 option, Object value) {
        return (GlideRequestOptions) super.t(option, value);
    }

    @Override
    public final j3.a_2 v() {
        return (GlideRequestOptions) super.v();
    }

    @Override
    public final j3.a_2 y() {
        return (GlideRequestOptions) super.y();
    }

    /**
     * Merges another options object into this one through the superclass and casts back;
     * GlideRequestManager.y relies on this to convert options of any type.
     */
    @Override
    public final GlideRequestOptions a(j3.a_2<?> other) {
        return (GlideRequestOptions) super.a(other);
    }
}
