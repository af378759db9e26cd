/*
 * Finds DLNA media renderers and sends them UPnP AVTransport SOAP actions. discoverLocations
 * multicasts SSDP M-SEARCH requests and collects description URLs from the replies. fetchDevices
 * then downloads each description and keeps only the renderers that have an AVTransport control
 * URL. invokeAction posts SOAP envelopes to those URLs through one shared OkHttp client, which can
 * be bound to a Network. close() is the shared cancellation path: it flags the client and aborts
 * the socket, calls and thread stored in the fields.
 */
package dlna

import alook.browser.AppUtils
import android.net.Network
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class DlnaClient(@JvmField val network: Network?) : Closeable {
    /**
     * close() closes this socket to end a blocked receive; discoverLocations itself uses the
     * socket passed to it.
     */
    @Volatile var socket: DatagramSocket? = null
    /**
     * These hold the HTTP calls in flight so close() can cancel them; each is cleared in a finally
     * once its call ends.
     */
    @Volatile private var descriptionCall: Call? = null
    @Volatile private var actionCall: Call? = null
    /**
     * Connects and reads time out after 3 s, and a whole call after 5 s; with a Network, sockets
     * come from its factory and name lookups go to HostResolver.
     */
    private val httpClient = OkHttpClient.Builder().let { b_ ->
        b_.connectTimeout(3, TimeUnit.SECONDS)
        b_.readTimeout(3, TimeUnit.SECONDS)
        b_.callTimeout(5, TimeUnit.SECONDS)
        network?.let {
            b_.socketFactory(it.socketFactory ?: throw NullPointerException("socketFactory == null"))
            b_.dns(HostResolver(this))
        }
        b_.build()
    }
    /**
     * Set by close(); while it is true, new calls are cancelled at once and the receive loop
     * stops.
     */
    @Volatile var cancelled: Boolean = false
    var searchThread: Thread? = null

    /** The arguments in the map's order (DlnaSendTask builds them with mapOf). */
    fun invokeAction(device: DlnaDevice, action: String, args: Map<String, String>) = invokeAction(device, action, args.toList())

    /**
     * For Play with [(InstanceID, 0), (Speed, 1)] the body holds <u:Play
     * xmlns:u="serviceType"><InstanceID>0</InstanceID><Speed>1</Speed></u:Play> and SOAPACTION is
     * "serviceType#Play". Returns true only for a 2xx reply; I/O failures, cancellation included,
     * reach the caller as IOException.
     */
    fun invokeAction(device: DlnaDevice, action: String, args: List<Pair<String, String>>): Boolean {
        val request = Request.Builder().let {
            it.url(device.controlUrl)
            it.header("SOAPACTION", "\"${device.serviceType}#$action\"")
            val mediaType = try {
                "text/xml; charset=utf-8".toMediaType()
            } catch (e: IllegalArgumentException) {
                null
            }
            it.method(
                "POST",
                (
                    StringBuilder(
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                    ).run {
                        append("<u:").append(action).append(" xmlns:u=\"").append(
                            DlnaXml.escapeXml(device.serviceType)
                        ).append("\">")
                        append(args.joinToString("", transform = XmlElementFormatter))
                        append("</u:").append(action).append("></s:Body></s:Envelope>")
                    }.toString()
                ).toRequestBody(mediaType)
            )
            it.build()
        }
        val call = httpClient.newCall(
            request
        )
        actionCall = call
        // Catches a close() that ran before actionCall was assigned, which would otherwise have
        // missed this call.
        if (cancelled) call.cancel()
        try {
            call.execute().use { return it.isSuccessful }
        } finally {
            actionCall = null
        }
    }

    /**
     * Closing the socket makes a blocked receive throw SocketException, which discoverLocations
     * does not catch.
     */
    override fun close() {
        cancelled = true
        socket?.close()
        descriptionCall?.cancel()
        actionCall?.cancel()
        searchThread?.interrupt()
        // Evict every pooled connection that has no active allocations
        val pool = httpClient.connectionPool
        pool.evictAll()
    }

    /**
     * Collects replies until 2.5 s have passed, a receive times out, or the client is cancelled;
     * the set drops duplicate URLs and stops growing at 64.
     */
    fun discoverLocations(socket: DatagramSocket): Set<String> {
        val address = InetAddress.getByName(discoveryHost)
        send(
            address,
            socket,
            listOf("urn:schemas-upnp-org:device:MediaRenderer:1", "urn:schemas-upnp-org:service:AVTransport:1")
        )
        val locations = mutableSetOf<String>()
        // One 8 KiB buffer is reused for every packet; a longer datagram is cut to this size.
        val packet = ByteArray(8 * 1024)
        val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(2_500)
        while (!cancelled) {
            val timeout = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())
            if (timeout <= 0) {
                break
            }
            // Each receive waits only for the time left, e.g. 900 ms left gives soTimeout 900; the
            // floor of 1 keeps it off 0, which means wait forever.
            socket.soTimeout = timeout.toInt().coerceAtLeast(1)
            val datagramPacket = DatagramPacket(packet, packet.size)
            try {
                socket.receive(datagramPacket)
                parseLocation(String(datagramPacket.data, datagramPacket.offset, datagramPacket.length, Charsets.UTF_8)).let {
                    if (it != null && locations.size < 64) {
                        locations += it
                    }
                }
            } catch (e: SocketTimeoutException) {
                // The wait equalled the time left, so a timeout means the window has ended.
                break
            }
        }
        return locations
    }

    /**
     * Relative URLs are resolved against the final request URL, which follows any redirects.
     * Non-2xx replies, a missing body, I/O errors and malformed XML all give an empty list.
     */
    fun fetchDevices(locationUrl: String): List<DlnaDevice> {
        val call = Request.Builder().let {
            it.url(locationUrl)
            it.build()
        }.let {
            httpClient.newCall(
                it
            )
        }.also {
            descriptionCall = it
            // The same guard as in invokeAction.
            if (cancelled) it.cancel()
        }
        return try {
            call.execute().use { response ->
                val body = response.body
                if (response.isSuccessful && body != null) {
                    parseDevices(response.request.url.toString(), body.byteStream())
                } else {
                    emptyList()
                }
            }
        } catch (e: IOException) {
            emptyList()
        } catch (e: XmlPullParserException) {
            emptyList()
        } finally {
            descriptionCall = null
        }
    }

    companion object DlnaXml {
        private class DeviceInfo {
            var deviceType = ""
            var friendlyName = ""
            var udn = ""
            val services = mutableListOf<Pair<String, String>>()
        }

        fun parseLocation(response: String): String? {
            val statusLine = response.lineSequence().first()
            return if (statusLine.startsWith("HTTP/1.1 200", ignoreCase = true)) {
                val location = response.lineSequence().firstOrNull {
                    it.substringBefore(':').trim().equals("location", ignoreCase = true)
                }
                location?.let { line ->
                    val index = line.indexOf(':')
                    (if (index != -1) line.substring(index + 1) else line).trim()
                }?.let {
                    it.toHttpUrlOrNull()?.toString()
                }
            } else null
        }

        /**
         * & must be replaced first; otherwise the entities made by the later replacements would be
         * escaped again, turning < into &amp;lt;.
         */
        fun escapeXml(x: String): String {
            return x.replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
        }

        /**
         * Each search target gets its own datagram. HOST always names the multicast group, and MX:
         * 2 lets devices wait up to 2 s before replying, inside the 2.5 s window.
         */
        private fun send(address: InetAddress, socket: DatagramSocket, searchTargets: List<String>) {
            for (searchTarget in searchTargets) {
                StringBuilder().run {
                    append("M-SEARCH * HTTP/1.1\r\n")
                    append("HOST: ").append(ADDR).append(':').append(PORT).append("\r\n")
                    append("MAN: \"ssdp:discover\"\r\n")
                    append("MX: 2\r\n")
                    append("ST: ").append(searchTarget).append("\r\n")
                    append("USER-AGENT: ").append(System.getProperty("os.name")).append('/')
                        .append(System.getProperty("os.version")).append(" UPnP/1.1 Alook/1.0\r\n")
                    append("\r\n")
                    val bytes = toString().toByteArray(Charsets.UTF_8)
                    DatagramPacket(bytes, bytes.size, address, discoveryPort)
                }.let(socket::send)
            }
        }

        /**
         * Only URLBase and device elements directly under the root (depth 2) are read. Type
         * versions are parsed as numbers, e.g. MediaRenderer:2 passes, while a type that ends in a
         * colon counts as 0 and is dropped.
         */
        private fun parseDevices(location: String, inputStream: InputStream): List<DlnaDevice> {
            val list = ArrayList<DeviceInfo>()
            val parser = XmlPullParserFactory.newInstance().also { it.isNamespaceAware = true }.newPullParser()
            var baseStr = ""
            parser.setInput(inputStream, null)
            var type: Int
            do {
                type = parser.next()
                if (type == XmlPullParser.START_TAG && parser.depth == 2) {
                    if (parser.name == "URLBase") {
                        baseStr = parser.nextText().trim()
                    } else if (parser.name == "device") {
                        parseDevice(parser, list)
                    }
                }
            } while (type != XmlPullParser.END_DOCUMENT)
            // An unparsable location gives no devices; a URLBase that does not resolve leaves
            // location as the base.
            var base = location.toHttpUrlOrNull() ?: return emptyList()
            base.resolve(baseStr)?.let {
                base = it
            }
            val devices = mutableListOf<DlnaDevice>()
            for (device in list) {
                if (device.deviceType.startsWith("urn:schemas-upnp-org:device:MediaRenderer:")
                    && (device.deviceType.removePrefix("urn:schemas-upnp-org:device:MediaRenderer:").toIntOrNull() ?: 0) >= 1) {
                    device.services.find {
                        it.first.startsWith("urn:schemas-upnp-org:service:AVTransport:")
                                && (it.first.removePrefix("urn:schemas-upnp-org:service:AVTransport:").toIntOrNull() ?: 0) >= 1
                                && it.second.length > 0
                    }?.let { service ->
                        base.resolve(service.second)?.toString()?.let { controlUrl ->
                            devices.add(
                                DlnaDevice(
                                    device.friendlyName.takeIf { it.isNotEmpty() } ?: "DLNA Device",
                                    device.udn,
                                    controlUrl,
                                    service.first
                                )
                            )
                        }
                    }
                }
            }
            // Devices that share an identifier, such as one UDN listed twice, collapse to the
            // first.
            return devices.distinctBy { it.identifier() }
        }

        /**
         * The info is added before recursing, so each device comes ahead of its nested ones.
         * Fields are direct children; device and service elements two levels down are handled as
         * nested devices and services.
         */
        private fun parseDevice(parser: XmlPullParser, devices: MutableList<DeviceInfo>) {
            val info = DeviceInfo()
            devices.add(info)
            val depth = parser.depth
            while (true) {
                val next = parser.next()
                if (next == XmlPullParser.END_DOCUMENT || (next == XmlPullParser.END_TAG && parser.depth == depth)) {
                    break
                }
                if (next == XmlPullParser.START_TAG) {
                    if (parser.depth == depth + 1) {
                        when (parser.name) {
                            "deviceType" -> info.deviceType = parser.nextText().trim()
                            "friendlyName" -> info.friendlyName = parser.nextText().trim()
                            "UDN" -> info.udn = parser.nextText().trim()
                        }
                    } else if (parser.depth == depth + 2 && parser.name == "device") {
                        parseDevice(parser, devices)
                    } else if (parser.depth == depth + 2 && parser.name == "service") {
                        // The pair is stored even when empty; parseDevices then skips services
                        // whose control URL is empty.
                        var serviceType = ""
                        val serviceDepth = parser.depth
                        var controlUrl = ""
                        while (true) {
                            val next2 = parser.next()
                            if (next2 == XmlPullParser.END_DOCUMENT || (next2 == XmlPullParser.END_TAG && parser.depth == serviceDepth)) {
                                break
                            }
                            if (next2 == XmlPullParser.START_TAG && parser.depth == serviceDepth + 1) {
                                when (parser.name) {
                                    "serviceType" -> serviceType = parser.nextText().trim()
                                    "controlURL" -> controlUrl = parser.nextText().trim()
                                }
                            }
                        }
                        info.services.add(serviceType to controlUrl)
                    }
                }
            }
        }

        /**
         * Where M-SEARCH is sent: the SSDP multicast group, unless the setting
         * dlnaDiscoveryAddress ("host:port") points discovery elsewhere, such as at this machine.
         */
        val discoveryHost get() = discoverySetting()?.substringBeforeLast(':') ?: ADDR
        /**
         * For localhost:1901 this gives port 1901; a value with no colon, such as localhost,
         * serves wholly as the host, and the port stays 1900.
         */
        val discoveryPort get() = discoverySetting()?.substringAfterLast(':')?.toIntOrNull() ?: PORT
        /**
         * An empty string counts as unset, and the setting is read again on every access.
         */
        private fun discoverySetting() = AppUtils.getDefaultPrefs().getString("dlnaDiscoveryAddress", null)?.ifEmpty { null }

        private const val ADDR = "239.255.255.250"
        private const val PORT = 1_900
    }
}
