package app.bridge;

/** Confirms a dialog with its result on the thread it is posted to; a null result confirms plainly. */
public final class PostedResult implements Runnable {
    public final TabCompletion completion;
    public final Object result;

    public PostedResult(TabCompletion completion, Object result) {
        this.completion = completion;
        this.result = result;
    }

    @Override
    public void run() {
        if (result == null) {
            completion.confirm();
        } else {
            completion.confirmWithResult(result.toString());
        }
    }
}
