/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package switches;

/** The engine's command-line switches; the stand-in is started with none. */
public final class SwitchRegistry {
    private static final SwitchRegistry instance = new SwitchRegistry();

    private SwitchRegistry() {
    }

    public static SwitchRegistry getInstance() {
        return instance;
    }

    public boolean hasSwitch(String name) {
        return false;
    }
}
