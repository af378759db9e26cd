package android.util.helpers;

/** Supplies a one-element extractor array; its listener event calls nothing. */
public final class ModuleListProvider implements u5.q_2.a_2, g4.n_2 {

    public ModuleListProvider(IconLoadCallback.Callback callback, int bits) {
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }

    /**
     * Builds a fresh one-element array holding a new j4.b_2 on every call.
     */
    @Override
    public g4.j_2[] b() {
        return new g4.j_2[]{new j4.b_2()};
    }
}
