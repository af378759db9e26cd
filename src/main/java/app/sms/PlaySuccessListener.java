/*
 * Receives a successful gms Task's result and does nothing with it.
 */
package app.sms;

import com.google.android.gms.tasks.OnSuccessListener;

public final class PlaySuccessListener implements OnSuccessListener {

    @Override
    public void onSuccess(Object o) {
    }
}
