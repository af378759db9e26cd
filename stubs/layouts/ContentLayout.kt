// Anko's design-library layout (_CoordinatorLayout; Anko is not served) under the name the tab tray
// builds its root with: a CoordinatorLayout made from a context.
package layouts

import android.content.Context
import androidx.coordinatorlayout.widget.CoordinatorLayout

open class ContentLayout(ctx: Context) : CoordinatorLayout(ctx)
