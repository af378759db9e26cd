/*
 * Receives a failed gms Task's exception and does nothing with it.
 */
package app.sms;

import com.google.android.gms.tasks.OnFailureListener;

public final class PlayFailureLogger implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {
    }
}
