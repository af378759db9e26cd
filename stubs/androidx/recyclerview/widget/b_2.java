// Replacement for RecyclerView's AdapterListUpdateCallback under its shrunk name (the tab tray
// dispatches its diff through it): each list change goes to the adapter's notify call.
package androidx.recyclerview.widget;

public class b_2 implements ListUpdateCallback {
    private final RecyclerView.Adapter<?> adapter;

    public b_2(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}
