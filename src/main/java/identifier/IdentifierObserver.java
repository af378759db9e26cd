/*
 * ContentObserver that, on each change, passes its type and stored value to the static
 * IdentifierClient.notifyIdChanged, or logs an error when no client is set.
 */
package identifier;

import android.database.ContentObserver;
import android.util.Log;

public final class IdentifierObserver extends ContentObserver {
    public IdentifierClient client;
    public int type;
    public String value = null;

    public IdentifierObserver(IdentifierClient identifierClient, int i) {
        super(null);
        this.client = identifierClient;
        this.type = i;
    }

    @Override
    public final void onChange(boolean z) {
        if (this.client != null) {
            IdentifierClient.notifyIdChanged(this.type, this.value);
        } else {
            Log.e("VMS_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
