/*
 * Stand-in for the web engine's generated native switchboard (J.N): one static method per
 * signature, taking the slot number as the project's code calls it. The engine's native library
 * is not here; the few slots the wrapper needs to run are served by Engine (content handles, the
 * web contents, peers, JS interfaces, default user agent, origin keys, the user scripts, their
 * settings and values handed over, held as handed; the frame bridge: a frame's state, and the calls
 * into a frame's script, recorded; saving a page, printing; the ad-block sites, the cookie store);
 * every other slot does nothing or answers empty/zero/false, as only the native library could
 * compute it.
 */
package J;

/**
 * Each method picks its behaviour by comparing slot only within its own signature, so one number
 * means different calls in different methods, as slot 70 is cancelAuth in _V_J but answerAuth in
 * _V_JOO.
 */
@SuppressWarnings("unchecked")
public final class N {
    private N() {
    }

    public static int _I(int slot) {
        if (slot == 2) return Engine.memoryPressure;
        return 0;
    }

    public static int _I_J(int slot, long a1) {
        return 0;
    }

    public static long _J_JOOO(int slot, long a1, Object a2, Object a3, Object a4) {
        if (slot == 0) return Engine.readBlob((String) a2, (org.chromium.base.Callback<Object>) a4);
        return 0L;
    }

    public static long _J_O(int slot, Object a1) {
        if (slot == 0) return Engine.newContent();
        return 0L;
    }

    public static long _J_OO(int slot, Object a1, Object a2) {
        // Every slot of this signature gets a fresh handle from Engine and both arguments are
        // ignored, so no two calls answer the same value.
        return Engine.newHandle();
    }

    public static long _J_ZJJ(int slot, boolean a1, long a2, long a3) {
        return 0L;
    }

    public static Object _O(int slot) {
        if (slot == 0) return Engine.PRODUCT_VERSION;
        if (slot == 1) return Engine.defaultUserAgent();
        return null;
    }

    public static Object _O_J(int slot, long a1) {
        if (slot == 0) return new org.chromium.ui.resources.ResourceManager();
        // Slot 1 answers the same empty JSON object for any handle.
        if (slot == 1) return "{}";
        return null;
    }

    public static Object _O_JO(int slot, long a1, Object a2) {
        if (slot == 5) return Engine.newWebContents(a1);
        if (slot == 4) return Engine.saveState(a1);
        if (slot == 2) return Engine.frameState(a1, (String) a2);
        return null;
    }

    public static Object _O_O(int slot, Object a1) {
        if (slot == 0) return Engine.cookieHeader((String) a1);
        if (slot == 19) return Engine.originKey((String) a1);
        return null;
    }

    public static Object _O_OO(int slot, Object a1, Object a2) {
        if (slot == 0) return new String[0];
        return null;
    }

    public static void _V(int slot) {
        if (slot == 2) Engine.clearCookies();
    }

    public static void _V_I(int slot, int a1) {
    }

    public static void _V_IIIIIIIIOOO(int slot, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Object a9, Object a10, Object a11) {
        if (slot == 0) Engine.print(new int[] {a1, a2, a3, a4, a5, a6, a7, a8}, (int[]) a10, (org.chromium.base.Callback<Object>) a11);
    }

    public static void _V_IIIJOO(int slot, int a1, int a2, int a3, long a4, Object a5, Object a6) {
    }

    public static void _V_IIJJ(int slot, int a1, int a2, long a3, long a4) {
    }

    public static void _V_IIJO(int slot, int a1, int a2, long a3, Object a4) {
    }

    public static void _V_IJ(int slot, int a1, long a2) {
    }

    public static void _V_IJO(int slot, int a1, long a2, Object a3) {
    }

    public static void _V_IJOO(int slot, int a1, long a2, Object a3, Object a4) {
    }

    public static void _V_IJOOO(int slot, int a1, long a2, Object a3, Object a4, Object a5) {
    }

    public static void _V_IO(int slot, int a1, Object a2) {
    }

    public static void _V_J(int slot, long a1) {
        if (slot == 4) Engine.release(a1);
        if (slot == 70) Engine.cancelAuth(a1);
    }

    public static void _V_JJ(int slot, long a1, long a2) {
        if (slot == 0) Engine.cancelBlobRead(a2);
    }

    public static void _V_JJO(int slot, long a1, long a2, Object a3) {
    }

    public static void _V_JO(int slot, long a1, Object a2) {
    }

    public static void _V_JOO(int slot, long a1, Object a2, Object a3) {
        if (slot == 70) Engine.answerAuth(a1, (String) a2, (String) a3);
    }

    public static void _V_JOOO(int slot, long a1, Object a2, Object a3, Object a4) {
        if (slot == 0) Engine.callFrame(a1, (String) a2, (String) a3, (String) a4);
        if (slot == 1) Engine.savePage(a1, (String) a2, (org.chromium.base.Callback<Boolean>) a4);
    }

    public static void _V_JOOOO(int slot, long a1, Object a2, Object a3, Object a4, Object a5) {
    }

    public static void _V_JOOOOO(int slot, long a1, Object a2, Object a3, Object a4, Object a5, Object a6) {
        if (slot == 0) Engine.setPeers(a1, a4, a5);
    }

    public static void _V_O(int slot, Object a1) {
        if (slot == 1) Engine.userScripts = (String) a1;
        if (slot == 2) Engine.userScriptSettings = (String) a1;
    }

    public static void _V_OO(int slot, Object a1, Object a2) {
        if (slot == 0) {
            Engine.adblockOffHosts = (String) a1;
            Engine.adblockExcludedHosts = (String) a2;
        }
        // The rule check runs and the callback is answered on the calling thread before this
        // method returns.
        if (slot == 2) ((org.chromium.base.Callback) a2).onResult(ScriptRules.check((String) a1));
    }

    public static void _V_Z(int slot, boolean a1) {
    }

    public static void _V_ZFIIIIIIIIJJ(int slot, boolean a1, float a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, long a11, long a12) {
    }

    public static void _V_ZFIIJ(int slot, boolean a1, float a2, int a3, int a4, long a5) {
    }

    public static void _V_ZIIJ(int slot, boolean a1, int a2, int a3, long a4) {
    }

    public static void _V_ZIJ(int slot, boolean a1, int a2, long a3) {
    }

    public static void _V_ZIJOO(int slot, boolean a1, int a2, long a3, Object a4, Object a5) {
    }

    public static void _V_ZJ(int slot, boolean a1, long a2) {
    }

    public static void _V_ZJJ(int slot, boolean a1, long a2, long a3) {
    }

    public static void _V_ZJO(int slot, boolean a1, long a2, Object a3) {
    }

    public static void _V_ZJOO(int slot, boolean a1, long a2, Object a3, Object a4) {
    }

    public static void _V_ZOO(int slot, boolean a1, Object a2, Object a3) {
        if (slot == 2) Engine.userScriptValues.put(java.util.List.of(a2, a1), (String) a3);
    }

    public static void _V_ZZJO(int slot, boolean a1, boolean a2, long a3, Object a4) {
    }

    public static void _V_ZZOO(int slot, boolean a1, boolean a2, Object a3, Object a4) {
    }

    public static boolean _Z_JOO(int slot, long a1, Object a2, Object a3) {
        if (slot == 0) return Engine.restoreState(a1, (byte[]) a3);
        return false;
    }
}
