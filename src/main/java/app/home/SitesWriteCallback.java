package app.home;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import events.ListenerList;
import io.realm.Realm;
import media.MediaEvent;
import player.PlaybackDispatcher;

/**
 * One field, two roles: as a listener event the target must be a MediaEvent, as a Realm
 * transaction an ArrayList of sites; the other role throws ClassCastException.
 */
public final class SitesWriteCallback implements Realm.Transaction, ListenerList.Event {
    public final Object target;

    public SitesWriteCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final void accept(Object event) {
        MediaEvent mediaEvent = (MediaEvent) this.target;
        ((PlaybackDispatcher.Listener) event).onEvent(mediaEvent);
    }

    @Override
    public final void execute(Realm realm) {
        ArrayList sites = (ArrayList) this.target;
        Intrinsics.checkNotNullParameter(sites, "$sites");
        // Writing outside a transaction throws rather than silently skipping.
        realm.insertOrUpdate(sites);
    }
}
