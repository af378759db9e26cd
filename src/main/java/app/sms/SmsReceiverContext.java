/*
 * Wraps a Context so that the receiver registered for the SMS code retrieved action is kept in
 * smsBroadcastReceiver while it stays registered. The two registerReceiver overloads that take a
 * permission and a Handler record that receiver, then register normally. unregisterReceiver clears
 * the field only for that same receiver. The two shorter overloads throw RuntimeException, so
 * callers must use the longer forms.
 */
package app.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class SmsReceiverContext extends ContextWrapper {
    public BroadcastReceiver smsBroadcastReceiver;

    public SmsReceiverContext(Context base) {
        super(base);
    }

    @Override // android.content.ContextWrapper
    public final Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter, String str, Handler handler) {
        // A later registration that also carries this action replaces the stored receiver. The
        // earlier receiver stays registered but is no longer tracked.
        if (filter.hasAction("com.google.android.gms.auth.api.phone.SMS_CODE_RETRIEVED")) {
            this.smsBroadcastReceiver = broadcastReceiver;
        }
        return super.registerReceiver(broadcastReceiver, filter, str, handler);
    }

    @Override // android.content.ContextWrapper
    public final void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        // The receivers are compared by reference, so unregistering any other receiver leaves the
        // tracked one in place.
        if (broadcastReceiver == this.smsBroadcastReceiver) {
            this.smsBroadcastReceiver = null;
        }
        super.unregisterReceiver(broadcastReceiver);
    }

    @Override // android.content.ContextWrapper
    public final Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter, String str, Handler handler, int flags) {
        if (filter.hasAction("com.google.android.gms.auth.api.phone.SMS_CODE_RETRIEVED")) {
            this.smsBroadcastReceiver = broadcastReceiver;
        }
        return super.registerReceiver(broadcastReceiver, filter, str, handler, flags);
    }

    @Override // android.content.ContextWrapper
    public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        throw new RuntimeException();
    }

    @Override // android.content.ContextWrapper
    public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        throw new RuntimeException();
    }
}
