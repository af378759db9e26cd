package app.bridge;

import android.webkit.ValueCallback;

import com.torbelix.xwalk.refactor.XWalkJavascriptResult;

/**
 * The answer to a page's JavaScript dialog, given once: the text of a confirmed prompt, "" for
 * a confirmed alert or confirm, null when cancelled.
 */
public class TabCompletion extends TabCallback implements XWalkJavascriptResult {
    public final ValueCallback<String> receiver;
    public boolean answered;

    public TabCompletion(ValueCallback<String> receiver) {
        this.receiver = receiver;
    }

    private void answer(String value) {
        if (answered) {
            return;
        }
        answered = true;
        receiver.onReceiveValue(value);
    }

    public void complete() {
        answer("");
    }

    @Override
    public void confirm() {
        complete();
    }

    @Override
    public void confirmWithResult(String result) {
        answer(result == null ? "" : result);
    }

    @Override
    public void cancel() {
        answer(null);
    }
}
