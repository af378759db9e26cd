// Stand-in for Anko's layout size constants (org.jetbrains.anko.CustomLayoutPropertiesKt, not
// served).
package org.jetbrains.anko

import android.view.ViewGroup

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT
