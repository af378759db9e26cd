package update

import app.config.ConfigLoader

/** The newer version the remote config announces, as the settings' about page shows it. */
object UpdateChecker {
    /** The newer version's number, or null while the config has announced none. */
    val newVersion: String? get() = ConfigLoader.updateVersion?.toString()
}
