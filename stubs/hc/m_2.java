/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package hc;

/** The callback of an intent the engine's window starts; the stand-in reports nothing back. */
public final class m_2 {
}
