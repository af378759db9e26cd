/*
 * Ranks saved logins by how closely each one fits a single page origin, with lower scores sorting
 * first.
 */
package app.data

// Orders logins whose own origin equals the page origin first, then other origin matches.
internal class LoginOriginComparator(private val origin: String) : Comparator<SavedLogin> {
    override fun compare(o1: SavedLogin, o2: SavedLogin): Int {
        // Score 0 means the hostname origin, or the actionUrl origin when the hostname doesn't
        // normalize, equals the page origin; 1 means a non-strict matchesLoginOrigin hit; anything
        // else scores 2.
        val score1 = when {
            (SavedLogin.SavedLoginUtil.normalizeOrigin(o1.hostname) ?: SavedLogin.SavedLoginUtil.normalizeOrigin(o1.actionUrl)) == SavedLogin.SavedLoginUtil.normalizeOrigin(origin) -> 0
            SavedLogin.SavedLoginUtil.matchesLoginOrigin(o1, origin, false) -> 1
            else -> 2
        }
        val score2 = when {
            (SavedLogin.SavedLoginUtil.normalizeOrigin(o2.hostname) ?: SavedLogin.SavedLoginUtil.normalizeOrigin(o2.actionUrl)) == SavedLogin.SavedLoginUtil.normalizeOrigin(origin) -> 0
            SavedLogin.SavedLoginUtil.matchesLoginOrigin(o2, origin, false) -> 1
            else -> 2
        }
        // Equal scores give 0, so a stable sort keeps those logins in their input order.
        return score1.compareTo(score2)
    }
}
