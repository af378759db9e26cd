package app.userscript;

public final class ScriptModuleProvider implements g4.n_2 {
    @Override // g4.n_2
    public final g4.j_2[] b() {
        return new g4.j_2[]{new o4.g_2()};
    }

    /**
     * Types 1 to 4 have names; any other value returns the text "null", not a null reference.
     */
    public static String categoryName(int type) {
        if (type == 1) {
            return "Grants";
        }
        if (type == 2) {
            return "Rules";
        }
        if (type == 3) {
            return "Sources";
        }
        return type == 4 ? "Dependencies" : "null";
    }
}
