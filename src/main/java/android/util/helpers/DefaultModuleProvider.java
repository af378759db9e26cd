package android.util.helpers;

/** Supplies a one-element extractor array; its listener event calls nothing. */
public final class DefaultModuleProvider implements u5.q_2.a_2, g4.n_2 {

    public DefaultModuleProvider(IconLoadCallback.Callback callback, boolean value) {
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }

    /**
     * Builds a new one-element array on each call; its only entry wraps a u5.j0_2 made from 0L and
     * a q4.i_2.
     */
    @Override
    public g4.j_2[] b() {
        g4.j_2[] result = new g4.j_2[1];
        u5.j0_2 first = new u5.j0_2(0L);
        a7.o_2.b_2 sharedEntry = a7.o_2.b;
        a7.g0_2 entries = a7.g0_2.e;
        q4.i_2 factory = new q4.i_2(0, entries);
        result[0] = new q4.e0_2(1, first, factory);
        return result;
    }
}
