/*
 * Dialog button listener that, for any button and a non-null target, builds a PostedResult from
 * the stored TabCompletion and a null value and passes it to PostTask.c along with the argument 7.
 */
package tabs;

import android.content.DialogInterface;

import app.bridge.PostedResult;
import app.bridge.TabCallback;
import app.bridge.TabCompletion;

import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;

public final class DialogTaskClickListener implements DialogInterface.OnClickListener {
    public final TabCallback target;

    public DialogTaskClickListener(TabCompletion tabCompletion) {
        this.target = tabCompletion;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        TabCallback tabCallback = this.target;
        if (tabCallback != null) {
            TabCompletion tabCompletion = (TabCompletion) tabCallback;
            // A new PostedResult is built on every click, so each click hands over its own
            // instance.
            PostedResult postedResult = new PostedResult(tabCompletion, (Object) null);
            Object threadState = ThreadUtils.a;
            PostTask.c(7, postedResult);
        }
    }
}
