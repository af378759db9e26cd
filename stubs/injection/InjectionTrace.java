/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package injection;

/** Traces a JavaScript interface injection; tracing is off in the stand-in. */
public final class InjectionTrace {
}
