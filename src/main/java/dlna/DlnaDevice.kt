/*
 * A discovered renderer; identifier() prefers the UDN, falling back to the control URL.
 */
package dlna

data class DlnaDevice(val name: String, val udn: String, val controlUrl: String, val serviceType: String) {
    fun identifier(): String {
        return udn.takeIf { it.isNotEmpty() } ?: controlUrl
    }
}
