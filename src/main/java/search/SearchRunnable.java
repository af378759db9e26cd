/*
 * A Runnable with two actions chosen by kind, and text and owner fields whose types depend on that
 * kind. Kind 0 starts a suggestion fetch for a SearchFragment, but only if the captured text still
 * equals the fragment's currentQuery, so a delayed run for outdated text does nothing. Any other
 * kind delivers an exception to the handler of a ResultHandler.ErrorEvent.
 */
package search;

import callback.ResultHandler;
import kotlin.jvm.internal.Intrinsics;
import app.task.CallbackThread;
import kotlin.text.StringsKt;

public final class SearchRunnable implements Runnable {

    // Selects which action run() performs
    public final int kind;
    public final Object text;
    public final Object owner;

    public SearchRunnable(int i, Object text, Object owner) {
        this.kind = i;
        this.text = text;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String str = (String) this.text;
                SearchFragment this$0 = (SearchFragment) this.owner;
                Intrinsics.checkNotNullParameter(str, "$originalText");
                Intrinsics.checkNotNullParameter(this$0, "this$0");

                if (Intrinsics.areEqual(str, this$0.currentQuery)) {
                    // The previous fetch is interrupted before a new one may start, even when the
                    // text rules below then start nothing.
                    if (this$0.suggestionThread.isAlive()) {
                        this$0.suggestionThread.interrupt();
                    }
                    // Non-empty text not starting with a slash starts a fetch: cats does, while an
                    // empty string and /cats do not.
                    if (!(str.length() == 0)
                            && (!StringsKt.startsWith(str, "/", false)
                            || StringsKt.startsWith(str, " ", false))) {
                        CallbackThread callbackThread = new CallbackThread(new FetchSuggestionsTask(this$0, str));
                        callbackThread.start();
                        // Kept on the fragment so the next run can interrupt this thread.
                        this$0.suggestionThread = callbackThread;
                    }
                }
                return;
            default:
                ResultHandler.ErrorEvent event = (ResultHandler.ErrorEvent) this.text;
                Exception exception = (Exception) this.owner;
                ResultHandler handler = event.handler;
                handler.onError(exception);
                return;
        }
    }
}
