/*
 * Sends one video to a DLNA renderer and reports the outcome back through the fragment's main
 * handler. It builds DIDL-Lite metadata holding the title, video URL, a timestamp and the
 * playlist, and strips the template's indentation the way a trim-indent would. It then calls
 * SetAVTransportURI and, only if that succeeds, Play through the client. The outcome code goes to
 * a SendResultRunnable, which is the only path from here back to the UI.
 */
package dlna;

import kotlin.collections.CollectionsKt;

import kotlin.text.CharsKt;

import kotlin.collections.MapsKt;

import kotlin.Pair;

import kotlin.sequences.SequencesKt;

import kotlin.text.StringsKt;


import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class DlnaSendTask implements Runnable {
    public final DlnaClient controller;
    public final DlnaDevice device;
    public final String videoUrl;
    public final String title;
    public final String playlist;
    public final float speed;
    public final DlnaFragment owner;

    public DlnaSendTask(DlnaClient controller, DlnaDevice device, String videoUrl, String title, String playlist, float speed, DlnaFragment owner) {
        this.controller = controller;
        this.device = device;
        this.videoUrl = videoUrl;
        this.title = title;
        this.playlist = playlist;
        this.speed = speed;
        this.owner = owner;
    }

    @Override
    public void run() {
        DlnaClient controller = this.controller;
        DlnaDevice device = this.device;
        String videoUrl = this.videoUrl;
        String title = this.title;
        String playlist = this.playlist;
        float speed = this.speed;
        DlnaFragment owner = this.owner;
        // SimpleDateFormat uses the device's default time zone; Locale.US keeps the digits ASCII
        // in the yyyy-MM-ddTHH:mm:ss form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        String dc_date = format.format(new Date());
        // A null title falls back to a fixed default and a null playlist to an empty element;
        // title, URL and playlist all pass through escapeXml before insertion.
        String metadata = new StringBuilder("\n                <DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">\n                <item sign=\"id\" id=\"0\" parentID=\"-1\" restricted=\"1\">\n                <upnp:artist>UNKNOWN</upnp:artist><upnp:storageMedium>UNKNOWN</upnp:storageMedium><upnp:writeStatus>UNKNOWN</upnp:writeStatus>\n                <upnp:class>object.item.videoItem</upnp:class><dc:title>")
                .append(DlnaClient.DlnaXml.escapeXml(title == null ? "Alook" : title))
                .append("</dc:title>\n                <res protocolInfo=\"http-get:*:*/*:*\">").append(DlnaClient.DlnaXml.escapeXml(videoUrl))
                .append("</res><dc:date>").append(dc_date).append("</dc:date><dc:alookplaylist>")
                .append(DlnaClient.DlnaXml.escapeXml(playlist == null ? "" : playlist))
                .append("</dc:alookplaylist>\n                </item></DIDL-Lite>\n            ").toString();
        // Remove the common indent of the non-blank lines and the blank first and last lines
        List lines = SequencesKt.toList(StringsKt.lineSequence(metadata));
        // Only non-blank lines count toward the common indent; otherwise the empty first line and
        // the 12-space last line would pull the minimum down to 0.
        ArrayList nonBlank = new ArrayList<>();
        Iterator iterator = lines.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (!StringsKt.isBlank((String) obj))
                nonBlank.add(obj);
        }
        ArrayList indents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonBlank, 10));
        for (String str : (ArrayList<String>) nonBlank) {
            int length = str.length();
            // The indent is the index of the first non-whitespace character, 16 for each template
            // line; a line with no such character counts as its full length.
            int i = 0;
            while (true) {
                if (i >= length) {
                    i = -1;
                    break;
                }
                if (!CharsKt.isWhitespace(str.charAt(i))) {
                    break;
                }
                i++;
            }
            if (i == -1)
                i = str.length();
            indents.add(Integer.valueOf(i));
        }
        Iterator indentIterator = indents.iterator();
        Comparable next;
        // Takes the minimum indent over the non-blank lines. It is null when there are none, and
        // then no indent is removed.
        if (!indentIterator.hasNext()) {
            next = null;
        } else {
            Comparable minOrNull = (Comparable) indentIterator.next();
            while (indentIterator.hasNext()) {
                Comparable comparable = (Comparable) indentIterator.next();
                if (minOrNull.compareTo(comparable) > 0) {
                    minOrNull = comparable;
                }
            }
            next = minOrNull;
        }
        Integer n = (Integer) next;
        int indent = n != null ? n.intValue() : 0;
        int capacity = metadata.length() + 0 * lines.size();
        int lastIndex = CollectionsKt.getLastIndex(lines);
        ArrayList re_arranged = new ArrayList<>();
        Iterator lineIterator = lines.iterator();
        int index = 0;
        // Every line loses the common indent, and only the first and last lines are dropped, and
        // only when blank. With the 16-space template, the text starts at <DIDL-Lite and ends at
        // </item></DIDL-Lite>, with no surrounding newlines.
        while (lineIterator.hasNext()) {
            Object next_elem = lineIterator.next();
            int i2 = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String line = (String) next_elem;
            String res;
            if (index != 0 && index != lastIndex || !StringsKt.isBlank(line))
                res = StringsKt.drop(line, indent);
            else
                res = null;
            if (res != null)
                re_arranged.add(res);
            index = i2;
        }
        StringBuilder res_buff = new StringBuilder(capacity);
        // Joins the kept lines with \n, with no prefix, postfix or length limit.
        CollectionsKt.joinTo(re_arranged, res_buff, "\n", "", "", -1, "...", null);
        String meta = res_buff.toString();
        // 1 = sent, 2 = playback failed, 3 = sending failed
        int result = 3;
        // The result starts at 3 and changes only after SetAVTransportURI is accepted; breaking
        // out of this block keeps the current value.
        send: {
            boolean isSpeedNormal;
            try {
                if (false) {
                    throw (IOException) null;
                }
                // A false return or an IOException from SetAVTransportURI leaves the result at 3
                // and skips Play entirely.
                if (!controller.invokeAction(
                        device,
                        "SetAVTransportURI",
                        MapsKt.mapOf(new Pair[]{
                            new Pair<>(
                                "InstanceID",
                                "0"
                            ),
                            new Pair<>(
                                "CurrentURI",
                                videoUrl
                            ),
                            new Pair<>(
                                "CurrentURIMetaData",
                                meta
                            )
                        })
                    )
                ) {
                    break send;
                }
                isSpeedNormal = speed == 1.0f;
            } catch (IOException e) {
                break send;
            }
            try {
                if (false) {
                    throw (IOException) null;
                }
                // The speed is sent as "1" for exactly 1.0f and otherwise as Java's float text, so
                // 1.5f becomes "1.5".
                String speedValue = isSpeedNormal ? "1" : String.valueOf(speed);
                if (!controller.invokeAction(device, "Play", MapsKt.mapOf(new Pair[]{new Pair<>("InstanceID", "0"), new Pair<>("Speed", speedValue)}))) {
                    // If Play at a custom speed is refused, it is retried once at speed 1, giving
                    // 1 on success and 2 on failure; a refusal at normal speed gives 2 at once.
                    if (speed == 1.0f) {
                        result = 2;
                    } else if (!controller.invokeAction(device, "Play", MapsKt.mapOf(new Pair[]{new Pair<>("InstanceID", "0"), new Pair<>("Speed", "1")}))) {
                        result = 2;
                    } else {
                        result = 1;
                    }
                } else {
                    result = 1;
                }
            } catch (IOException e) {
                result = 2;
            }
        }
        // The client is passed on so the result runnable can check that it is still the fragment's
        // current one.
        owner.mainHandler.post(new SendResultRunnable(owner, controller, result));
    }
}
