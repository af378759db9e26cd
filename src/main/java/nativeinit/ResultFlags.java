package nativeinit;

/**
 * Guards the engine's native calls: they may be made only once the engine's start has loaded its
 * core (startup.NativeInitializer).
 */
public class ResultFlags {
    private static volatile boolean loaded;

    public static void markLoaded() {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void ensureInitialized() {
        if (!loaded) {
            throw new IllegalStateException("The engine's native library is not loaded yet");
        }
    }
}
