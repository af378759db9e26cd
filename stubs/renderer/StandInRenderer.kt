// A plain stand-in for a TV (a DLNA/UPnP MediaRenderer) on this machine: it answers SSDP M-SEARCH
// on a UDP port of 127.0.0.1, serves its device description over HTTP and takes AVTransport
// SetAVTransportURI and Play, keeping the URI and the transport state.
package renderer

import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException

class StandInRenderer(val name: String = "Stand-in TV") : AutoCloseable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val ssdp = DatagramSocket(0, InetAddress.getLoopbackAddress())
    val ssdpPort get() = ssdp.localPort
    @Volatile var currentUri: String? = null
    @Volatile var transportState = "NO_MEDIA_PRESENT"
    @Volatile var speed = "1"

    init {
        val base = "http://127.0.0.1:${http.address.port}"
        // The description lacks specVersion, and its service lacks serviceId, SCPDURL and
        // eventSubURL, all of which a UPnP device description requires.
        http.createContext("/description.xml") { ex ->
            val body = """<?xml version="1.0"?><root xmlns="urn:schemas-upnp-org:device-1-0"><device>
                <deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>$name</friendlyName>
                <UDN>uuid:stand-in-renderer</UDN><serviceList><service>
                <serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType><controlURL>/avtransport</controlURL>
                </service></serviceList></device></root>""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.createContext("/avtransport") { ex ->
            val action = ex.requestHeaders.getFirst("SOAPACTION").orEmpty().substringAfter('#').trim('"')
            val request = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            fun arg(tag: String) = Regex("<$tag>(.*?)</$tag>", RegexOption.DOT_MATCHES_ALL).find(request)?.groupValues?.get(1)
            val ok = when (action) {
                "SetAVTransportURI" -> arg("CurrentURI")?.also { currentUri = it.replace("&amp;", "&"); transportState = "STOPPED" } != null
                "Play" -> (currentUri != null).also { if (it) { transportState = "PLAYING"; speed = arg("Speed") ?: "1" } }
                "Pause" -> (currentUri != null).also { if (it) transportState = "PAUSED_PLAYBACK" }
                "Stop" -> true.also { transportState = "STOPPED" }
                else -> false
            }
            // Failures get status 500 with an empty action response, not the SOAP Fault with a
            // UPnPError code that UPnP control uses.
            val body = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:${action}Response/></s:Body></s:Envelope>".toByteArray()
            ex.sendResponseHeaders(if (ok) 200 else 500, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        Thread({
            val buffer = ByteArray(2048)
            while (true) {
                val packet = DatagramPacket(buffer, buffer.size)
                try { ssdp.receive(packet) } catch (e: SocketException) { break }
                val request = String(packet.data, 0, packet.length, Charsets.UTF_8)
                if (!request.startsWith("M-SEARCH")) continue
                // Any ST is echoed back in one reply, even ssdp:all, where a UPnP device answers
                // only for the types it has.
                val st = request.lineSequence().firstOrNull { it.startsWith("ST:", true) }?.substringAfter(':')?.trim() ?: continue
                val reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: $st\r\nUSN: uuid:stand-in-renderer::$st\r\nLOCATION: $base/description.xml\r\n\r\n".toByteArray()
                try { ssdp.send(DatagramPacket(reply, reply.size, packet.socketAddress)) } catch (e: SocketException) { break }
            }
        }, "stand-in-renderer-ssdp").apply { isDaemon = true }.start()
    }

    override fun close() {
        ssdp.close()
        http.stop(0)
    }
}
