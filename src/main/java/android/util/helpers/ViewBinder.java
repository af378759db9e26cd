/*
 * Event that keeps only its v5.w_2 value; on dispatch it casts the visitor to IconLoadCallback and
 * passes the value to onResult.
 */
package android.util.helpers;

/** Forwards a v5.w_2 value to the listener. */
public final class ViewBinder implements u5.q_2.a_2 {

    public final v5.w_2 value;

    public ViewBinder(IconLoadCallback.Callback callback, v5.w_2 value) {
        this.value = value;
    }

    @Override
    public final void a(Object visitor) {
        IconLoadCallback cbs = (IconLoadCallback) visitor;
        v5.w_2 result = value;
        cbs.onResult(result);
        int first = result.a;
    }
}
