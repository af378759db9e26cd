/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package b0;

/** Engine trace events; nothing records them here. */
public final class x_2 {
    public static void i(String name) {
    }
}
