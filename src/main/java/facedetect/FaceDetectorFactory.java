package facedetect;

public final class FaceDetectorFactory implements ld.b_2 {
    @Override
    public final void m(bd.n_2<ld.a_2> request, ld.f_2 options) {
        // Every request gets its own detector, built from that request's options.
        FaceDetectorImpl faceDetectorImpl = new FaceDetectorImpl(options);
        // Bind a new detector to the request's message pipe and start serving it.
        dd.e_2 close = request.j();
        bd.u_2 binding =
                new bd.u_2(close);
        dd.a_2 core = close.S();
        binding.a.e = faceDetectorImpl;
        binding.b = new ld.e_2.g_2(core, faceDetectorImpl);
        // The detector serves the request only after this call.
        binding.j();
    }

    @Override
    public final void close() {
        // Do nothing.
    }

    @Override
    public final void j(dd.f_2 e) {}
}
