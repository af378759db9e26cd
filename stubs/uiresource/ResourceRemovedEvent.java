/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package uiresource;

/** Traces the removal of a compositor resource; tracing is off in the stand-in. */
public final class ResourceRemovedEvent {
}
