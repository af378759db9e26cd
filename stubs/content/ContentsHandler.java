/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package content;

/** The embedder's internals of one web contents. */
public final class ContentsHandler {
}
