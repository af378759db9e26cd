package flags;

/** The engine's native-call guard under the name the settings use; see nativeinit.ResultFlags. */
public final class ResultFlags extends nativeinit.ResultFlags {
}
