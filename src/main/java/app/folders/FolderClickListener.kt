package app.folders

import android.view.View

/** A tap on a crumb selects that folder. */
class FolderClickListener(private val adapter: FolderAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onFileSelected(adapter.files[position])
    }
}
