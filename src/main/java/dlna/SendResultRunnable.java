/*
 * Shows the outcome of a send on the UI: it clears the fragment's searching flag, then maps the
 * result code from DlnaSendTask to a sent, playback-failed or send-failed toast.
 */
package dlna;

import alook.browser.IntEnumUtils;
import alook.browser.R;

import android.widget.Toast;

import kotlin.NoWhenBranchMatchedException;

public final class SendResultRunnable implements Runnable {
    public final DlnaFragment owner;
    public final DlnaClient controller;
    public final int result;

    public SendResultRunnable(DlnaFragment owner, DlnaClient controller, int result) {
        this.owner = owner;
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void run() {
        DlnaFragment owner = this.owner;
        DlnaClient controller = this.controller;
        int result = this.result;
        // A result from a client the fragment has since replaced is ignored, leaving both the flag
        // and the UI untouched.
        if (owner.discovery == controller) {
            owner.searching = false;
            // The message follows the index returned by IntEnumUtils: 0 means sent, 1 play failed
            // and 2 send failed; any other index throws NoWhenBranchMatchedException.
            int index = IntEnumUtils.toIndex(result);
            int messageId;
            if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    messageId = R.string.dlna_send_failed;
                } else {
                    messageId = R.string.dlna_play_failed;
                }
            } else {
                messageId = R.string.dlna_sent;
            }
            Toast.makeText(owner.requireContext(), messageId, 0).show();
        }
    }
}
