/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package jni;

/** The native call's result flags; the stand-in's native calls return none. */
public final class ResultFlags {
}
