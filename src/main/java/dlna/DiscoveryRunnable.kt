package dlna

import java.io.IOException
import java.net.DatagramSocket

/**
 * The discovery thread's body: M-SEARCH, then each answering location's description; renderers
 * with an AVTransport go to [onFound], distinct by identifier. A socket error calls [onFailed],
 * unless the client was closed meanwhile.
 */
class DiscoveryRunnable(
    private val client: DlnaClient,
    private val onFailed: () -> Unit,
    private val onFound: (List<DlnaDevice>) -> Unit
) : Runnable {
    override fun run() {
        val devices = try {
            DatagramSocket().use { socket ->
                client.socket = socket
                client.discoverLocations(socket).flatMap { client.fetchDevices(it) }.distinctBy { it.identifier() }
            }
        } catch (e: IOException) {
            if (!client.cancelled) onFailed()
            return
        }
        if (!client.cancelled) onFound(devices)
    }
}
