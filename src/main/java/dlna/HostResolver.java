/*
 * Adapts the DLNA client's network to OkHttp's Dns interface, so host lookups for that client
 * resolve through its network's getAllByName.
 */
package dlna;

import kotlin.collections.CollectionsKt;

import kotlin.collections.ArraysKt;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class HostResolver implements Dns {

    public final DlnaClient owner;

    public HostResolver(DlnaClient dlnaClient) {
        this.owner = dlnaClient;
    }

    // Resolves host names through the client's network
    @Override
    public List lookup(String hostname) throws UnknownHostException {
        DlnaClient owner = this.owner;
        InetAddress[] typed_address_list = owner.network.getAllByName(hostname);
        int length = typed_address_list.length;
        // Zero addresses give an empty list, one gives a single-element list, and more are copied
        // into a new ArrayList.
        return length != 0 ? length != 1 ? new ArrayList<>(ArraysKt.asList(typed_address_list)) : CollectionsKt.listOf(typed_address_list[0])
                : CollectionsKt.emptyList();
    }
}
